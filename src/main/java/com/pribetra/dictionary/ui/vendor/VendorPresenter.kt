/*
 * Loads vendors off the main thread, merges their ids by public name, and passes the list to the
 * view between showLoading and hideLoading. A click stores the chosen group in the view's model
 * and opens its products. attach must come before start or coroutineContext, because it creates
 * the Job that lateinit job needs. detach drops the view and cancels any running load.
 */
package com.pribetra.dictionary.ui.vendor

import com.pribetra.core.dm.model.Vendor
import com.pribetra.core.dm.repo.VendorLocal
import com.pribetra.dictionary.dm.model.VendorView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class VendorPresenter : VendorContract.Presenter, CoroutineScope {

    private lateinit var job: Job

    private var view: VendorContract.View? = null

    private val vendors = VendorLocal()

    /**
     * Main keeps every view call on the UI thread, and the job lets detach cancel all coroutines
     * launched here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun attach(view: VendorContract.View) {
        job = Job()
        this.view = view
    }

    override fun detach() {
        view = null
        job.cancel()
    }

    override fun start() {

        view?.let {
            launch {
                var vendorListView = emptyList<VendorView>()

                it.showLoading()
                // Loading and mapping run on IO; the result goes into the outer var, which is read
                // back on Main.
                withContext(Dispatchers.IO) {
                    vendorListView = mapVendorListToVendorViewList(loadVendors())
                }

                it.showVendorList(vendorListView)
                it.hideLoading()
            }
        }
    }

    override fun itemClicked(vendor: VendorView) {
        if (view != null) {
            view!!.model.setVendor(vendor)
            view!!.showProducts()
        }
    }

    /**
     * Sorts case-insensitively by publicName, then keeps typeOfVendor 1; filtering keeps the
     * sorted order, and a null publicName throws.
     */
    private fun loadVendors(): List<Vendor> {
        return vendors.getAll().sortedBy { it.publicName!!.toLowerCase() }
            .filter { it.typeOfVendor == 1 }
    }

    /**
     * Merges vendors sharing a publicName into one VendorView with their ids; the map keeps
     * first-seen order, so ("Acme",1),("Acme",2),("Beta",3) give Acme{1,2}, Beta{3}.
     */
    private fun mapVendorListToVendorViewList(vendors: List<Vendor>): List<VendorView> {
        val rList = mutableListOf<VendorView>()

        if (vendors.isEmpty()) return emptyList()

        val vnd = mutableMapOf<String, MutableSet<Long>>()

        for (v: Vendor in vendors) {
            if (vnd.keys.contains(v.publicName)) {
                vnd[v.publicName!!]?.add(v.id!!)
            } else {
                vnd[v.publicName!!] = mutableSetOf(v.id!!)
            }
        }

        for (v: Map.Entry<String, MutableSet<Long>> in vnd.entries) {
            rList.add(VendorView(v.key, v.value))
        }

        return rList
    }
}
