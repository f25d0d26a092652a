/*
 * Keeps ProductLink records in the local database, reading one by id or all together; deleteAll
 * empties every stored link at once.
 */
package com.pribetra.core.dm.repo

import com.pribetra.core.dm.model.ProductLink
import com.orm.SugarRecord
import com.orm.query.Select

class ProductRelationshipLocal : BaseRepository<ProductLink> {

    override fun delete(model: ProductLink): Boolean {
        return TODO("not implemented")
    }

    override fun getAll(): List<ProductLink> {
        return Select.from(ProductLink::class.java).list()
    }

    override fun getById(id: Long): ProductLink {
        return SugarRecord.findById(ProductLink::class.java, id)
    }

    override fun save(model: ProductLink): Long {
        return SugarRecord.save(model)
    }

    /**
     * Removes every ProductLink row, whatever model the caller holds.
     */
    fun deleteAll() {
        SugarRecord.deleteAll(ProductLink::class.java)
    }
}
