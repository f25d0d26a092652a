/*
 * Holds a product row for Sugar ORM: name, document, replacement number, expiration text and
 * modification time. Equality compares those five values only. hashCode combines the same five
 * values with multiplier 31, so products that are equal also hash alike.
 */
package com.pribetra.core.dm.model

import com.orm.SugarRecord

data class Product (
            val productName: String = "",
            val productDoc: String = "",
            val replacedBy: Int = 0,
            val productExpiration: String = "",
            val modificationDate: Long = 0
) : SugarRecord() {
    
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Product ->
                this.productName == other.productName
                && this.productDoc == other.productDoc
                && this.replacedBy == other.replacedBy
                && this.productExpiration == other.productExpiration
                && this.modificationDate == other.modificationDate
                    
            // Any other class never matches
            else -> false
        }
    }
    
    override fun hashCode(): Int {
        var result = productName.hashCode()
        result = 31 * result + productDoc.hashCode()
        result = 31 * result + replacedBy
        result = 31 * result + productExpiration.hashCode()
        // Folds the upper 32 bits into the lower 32 before truncating; for modificationDate 1 shl
        // 32, the xor gives (1 shl 32) or 1, and toInt keeps 1.
        result = 31 * result + (modificationDate xor (modificationDate ushr 32)).toInt()
        return result
    }
}
