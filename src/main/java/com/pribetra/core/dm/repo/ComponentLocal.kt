/*
 * Stores Component records in the local database through SugarRecord and reads them back, either
 * in stored order or newest first by modification date.
 */
package com.pribetra.core.dm.repo

import com.pribetra.core.dm.model.Component
import com.orm.SugarRecord
import com.orm.query.Select

class ComponentLocal : BaseRepository<Component> {

    override fun delete(model: Component): Boolean {
        return SugarRecord.delete(model)
    }

    override fun getAll(): List<Component> {
        return Select.from(Component::class.java).list()
    }

    override fun getById(id: Long): Component {
        return SugarRecord.findById(Component::class.java, id)
    }

    override fun save(model: Component): Long {
        return SugarRecord.save(model)
    }

    /**
     * Loads every stored component and sorts that list in place by modificationDate, descending;
     * for dates 5, 9 and 7 the result is 9, 7, 5.
     */
    fun getLatest(): List<Component> {
        val list = Select.from(Component::class.java).list()
        if (list.isEmpty()) return emptyList()
        if (list.size > 1) {
            list.sortByDescending {
                it.modificationDate
            }
        }
        return list
    }
}
