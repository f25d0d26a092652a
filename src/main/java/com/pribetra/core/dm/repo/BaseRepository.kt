/*
 * Shared contract for saving, listing, fetching and deleting models of one type.
 */
package com.pribetra.core.dm.repo

interface BaseRepository<T> {
    fun save(model: T): Long
    fun getAll(): List<T>
    fun getById(id: Long): T
    fun delete(model: T): Boolean
    fun query(operator: () -> List<T>): List<T> = operator()

}
