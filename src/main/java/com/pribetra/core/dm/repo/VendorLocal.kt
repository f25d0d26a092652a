/*
 * Stores and reads Vendor rows in the local database through Sugar ORM's static SugarRecord and
 * Select calls, with getLatest returning every vendor newest first.
 */
package com.pribetra.core.dm.repo

import com.pribetra.core.dm.model.Vendor
import com.orm.SugarRecord
import com.orm.query.Select

class VendorLocal : BaseRepository<Vendor> {

    override fun getById(id: Long): Vendor {
        return SugarRecord.findById(Vendor::class.java, id)
    }

    override fun getAll(): List<Vendor> {
        return Select.from(Vendor::class.java).list()
    }

    override fun save(model: Vendor): Long {
        return SugarRecord.save(model)
    }

    override fun delete(model: Vendor): Boolean {
        return SugarRecord.delete(model)
    }

    fun getLatest(): List<Vendor> {
        val list = Select.from(Vendor::class.java).list()

        if (list.isEmpty()) return emptyList()

        // Sorts in memory after loading the whole table; descending order puts the greatest
        // modificationDate at index 0.
        if (list.size > 1) {
            list.sortByDescending { it.modificationDate }
        }
        return list
    }
}
