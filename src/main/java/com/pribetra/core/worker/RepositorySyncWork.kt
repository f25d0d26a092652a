/*
 * Background WorkManager job that pulls vendors, products and components from remote sources into
 * local stores, in that order. Each entity type syncs incrementally from the first entry returned
 * by its local getLatest, or fully when the local store is empty. Product and component
 * relationships are instead fetched in full and replaced on every run. All three syncs run one
 * after another on the IO dispatcher.
 */
package com.pribetra.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pribetra.core.dm.model.Vendor
import com.pribetra.core.dm.repo.ComponentLocal
import com.pribetra.core.dm.repo.ComponentRelationshipLocal
import com.pribetra.core.dm.repo.ComponentRelationshipRemote
import com.pribetra.core.dm.repo.ComponentRemote
import com.pribetra.core.dm.repo.ProductLocal
import com.pribetra.core.dm.repo.ProductRelationshipLocal
import com.pribetra.core.dm.repo.ProductRelationshipRemote
import com.pribetra.core.dm.repo.ProductRemote
import com.pribetra.core.dm.repo.VendorLocal
import com.pribetra.core.dm.repo.VendorRemote
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RepositorySyncWork(
        appContext: Context,
        params: WorkerParameters)
    : CoroutineWorker(appContext, params) {


    companion object {
        const val REPOSYNC = "Reposync"
    }

    override suspend fun doWork(): Result {
        // withContext returns only after the launched child finishes, so success is reported after
        // all three syncs complete; an exception in any sync cancels the rest and is thrown from
        // doWork.
        withContext(Dispatchers.IO) {

            launch {
                syncVendors()
                syncProducts()
                syncComponents()

            }
        }


        return Result.success()
    }

    fun syncProducts() {
        val remote = ProductRemote(applicationContext)
        val local = ProductLocal()
        val latest = local.getLatest()
        val relationshipLocal = ProductRelationshipLocal()

        if (latest.isEmpty()) {
            remote.getAll().forEach {
                local.save(it)
            }
        } else {
            // The window runs from the newest stored modification date up to now in epoch seconds;
            // for example, 1,700,000,000,123 ms becomes 1,700,000,000.
            remote.getBetween(latest[0].modificationDate, Date().time / 1000).forEach {
                local.save(it)
            }
        }

        // Relationships are not synced incrementally. All are fetched first, then the stored ones
        // are deleted and replaced, so a failed fetch throws and leaves them in place.
        val links = ProductRelationshipRemote(applicationContext).getAll()

        ProductRelationshipLocal().deleteAll()

        links.forEach { relationshipLocal.save(it) }

    }

    fun syncComponents() {
        val remote = ComponentRemote(applicationContext)
        val local = ComponentLocal()

        val latest = local.getLatest()
        val relationshipLocal = ComponentRelationshipLocal()
        if (latest.isEmpty()) {
            remote.getAll().forEach {
                local.save(it)
            }
        } else {
            remote.getBetween(latest[0].modificationDate, Date().time / 1000).forEach {
                local.save(it)
            }
        }


        // Fetched before the delete, so a failed fetch throws and the stored component
        // relationships stay in place.
        val links = ComponentRelationshipRemote(applicationContext).getAll()
        ComponentRelationshipLocal().deleteAll()
        links.forEach { relationshipLocal.save(it) }
    }




    /**
     * Vendors have no relationship table, so only the incremental or full entity sync runs here.
     */
    fun syncVendors() {
        val remote = VendorRemote(applicationContext)
        val local = VendorLocal()

        val latest: List<Vendor> = local.getLatest()
        if (latest.isEmpty()) {
            remote.getAll().forEach {
                local.save(it)
            }
        } else {
            remote.getBetween(latest[0].modificationDate, Date().time / 1000).forEach {
                local.save(it)
            }
        }
    }




}
