/*
 * Links a product id to a component id as a Sugar ORM row, and counts two links as equal only when
 * both ids match.
 */
package com.pribetra.core.dm.model

import com.orm.SugarRecord

data class ComponentLink @JvmOverloads constructor(
        val productId: Long = 0,
        val componentId: Long = 0
) : SugarRecord() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ComponentLink

        if (productId != other.productId) return false
        if (componentId != other.componentId) return false

        return true
    }

    override fun hashCode(): Int {
        // Each id is hashed through its decimal text and then combined with multiplier 31, so
        // equal ids always give equal hashes.
        var result = productId.toString().hashCode()
        result = 31 * result + componentId.toString().hashCode()
        return result
    }
}
