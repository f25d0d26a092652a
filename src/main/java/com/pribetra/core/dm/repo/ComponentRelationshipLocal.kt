/*
 * Keeps ComponentLink records in the local database, reading one by id or all at once; deleteAll
 * clears every stored link in one call.
 */
package com.pribetra.core.dm.repo

import com.pribetra.core.dm.model.ComponentLink
import com.orm.SugarRecord
import com.orm.query.Select

class ComponentRelationshipLocal : BaseRepository<ComponentLink> {

    override fun delete(model: ComponentLink): Boolean {
        return TODO("not implemented")
    }

    override fun getAll(): List<ComponentLink> {
        return Select.from(ComponentLink::class.java).list()
    }

    override fun getById(id: Long): ComponentLink {
        return SugarRecord.findById(ComponentLink::class.java, id)
    }

    override fun save(model: ComponentLink): Long {
        return SugarRecord.save(model)
    }

    /**
     * Removes every ComponentLink row, whatever model the caller holds.
     */
    fun deleteAll() {
        SugarRecord.deleteAll(ComponentLink::class.java)
    }
}
