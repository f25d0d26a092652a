/*
 * Presenter that, once started, watches the view model's vendor LiveData and, for each vendor it
 * emits, sets the header text and then shows that vendor's linked products between loading
 * indicators. attach must come before start because it creates the Job that scopes every launched
 * coroutine, and detach cancels that Job and drops the view. Products are found through
 * ProductLink rows matching the vendor ids, followed by one batch Product lookup.
 */
package com.pribetra.dictionary.ui.product

import androidx.lifecycle.Observer
import com.pribetra.core.dm.model.Product
import com.pribetra.core.dm.model.ProductLink
import com.pribetra.core.dm.repo.ProductLocal
import com.pribetra.core.dm.repo.ProductRelationshipLocal
import com.orm.SugarRecord
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductPresenter : ProductContract.Presenter, CoroutineScope {
    override fun onItemClicked(product: Product) {
        view?.apply {
            model.setProduct(product)
            showProductDetails()
        }
    }

    private lateinit var job: Job

    /**
     * Work runs on the main thread under the job from attach; reading this before attach fails
     * because job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var view: ProductContract.View? = null

    private val products = ProductLocal()
    private val productRefs = ProductRelationshipLocal()

    override fun attach(view: ProductContract.View) {
        job = Job()
        this.view = view
    }

    override fun detach() {
        // Cancels loads launched from start that are still running.
        job.cancel()
        view = null
    }

    override fun start() {
        view?.apply {
            model.vendorLiveData.observe(liveOwner, Observer { vendor ->
                var products: List<Product> = emptyList()

                setHeaderText(vendor.name)
                launch {
                    showLoading()
                    withContext(Dispatchers.IO) {
                        // The query runs off the main thread, and its result comes back through
                        // the captured local.
                        products = loadProducts(vendor.ids)
                    }
                    showProductList(products)
                    hideLoading()
                }
            })
        }
    }

    /**
     * Collects the productIds of each vendor's links, then fetches those products in one call. For
     * example, ids {1,2} with links 1→[5,3] and 2→[7] give ["3","5","7"]. Empty ids or no links
     * give an empty list.
     */
    fun loadProducts(ids: Set<Long>) = products.query {
        if (ids.isEmpty()) {
            return@query emptyList()
        }
        var allRefs = emptyArray<String>()
        ids.forEach { id ->
            val ref = productRefs.query {
                SugarRecord.find(
                        ProductLink::class.java,
                        "VENDOR_ID = ?",
                        id.toString()
                )
            }
            val linkedIds = ref
                    .map { it.productId.toString() }
                    .sorted()
                    .toTypedArray()
            if (linkedIds.isNotEmpty()) {
                allRefs += linkedIds
            }
        }
        if (allRefs.isEmpty()) {
            return@query emptyList()
        }
        // Sorting uses the lowercased name, so "apple" comes before "Banana".
        SugarRecord.findById(Product::class.java, allRefs)
                .sortedBy { it.productName.toLowerCase() }
    }
}
