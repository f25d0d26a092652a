/*
 * Stores a vendor-to-product pairing as a Sugar ORM row of two ids. Two links are equal when both
 * ids match, whatever their stored record ids.
 */
package com.pribetra.core.dm.model

import com.orm.SugarRecord

/**
 * A vendor may supply one or more products
 */
data class ProductLink @JvmOverloads constructor(
        val vendorId: Long = 0,
        val productId: Long = 0
) : SugarRecord() {

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as ProductLink

                if (vendorId != other.vendorId) return false
                if (productId != other.productId) return false

                return true
        }

        override fun hashCode(): Int {
                // Order matters: vendor 1 with product 2 hashes as 31*49+50 = 1569, while vendor 2
                // with product 1 gives 31*50+49 = 1599.
                var result = vendorId.toString().hashCode()
                result = 31 * result + productId.toString().hashCode()
                return result
        }
}
