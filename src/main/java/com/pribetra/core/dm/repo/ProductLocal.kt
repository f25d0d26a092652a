/*
 * Stores Product records in the local database through SugarRecord and returns them either in
 * stored order or newest first by modification date.
 */
package com.pribetra.core.dm.repo

import com.pribetra.core.dm.model.Product
import com.orm.SugarRecord
import com.orm.query.Select

class ProductLocal : BaseRepository<Product> {
    override fun delete(model: Product): Boolean {
        return SugarRecord.delete(model)
    }

    override fun getAll(): List<Product> {
        return Select.from(Product::class.java).list()
    }

    override fun getById(id: Long): Product {
        return SugarRecord.findById(Product::class.java, id)
    }

    override fun save(model: Product): Long {
        return SugarRecord.save(model)
    }

    /**
     * Loads all products and sorts that list in place by modificationDate, descending; dates 3, 8
     * and 6 come back as 8, 6, 3.
     */
    fun getLatest(): List<Product> {
        val list = Select.from(Product::class.java).list()
        if (list.isEmpty()) return emptyList()
        if (list.size > 1) {
            list.sortByDescending {
                it.modificationDate
            }
        }
        return list
    }
}
