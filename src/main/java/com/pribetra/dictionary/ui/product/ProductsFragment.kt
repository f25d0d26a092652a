/*
 * Shows one vendor's products as a tappable list and acts as the view in a presenter contract.
 * attachPresenter must be called before the fragment resumes, because onResume starts the
 * presenter and onDestroyView detaches it. setCallback must also be called before a product is
 * opened. The presenter pushes data in through showProductList, setHeaderText and the loading
 * calls. A tap goes from the adapter to presenter.onItemClicked, and showProductDetails hands
 * control to the activity through the callback.
 */
package com.pribetra.dictionary.ui.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pribetra.core.dm.model.Product
import com.pribetra.dictionary.R
import com.pribetra.dictionary.ui.ActivityFragmentCallback
import com.pribetra.dictionary.ui.DictionaryActivity
import com.pribetra.dictionary.viewmodel.DictionaryViewModel

class ProductsFragment : Fragment(), ProductContract.View {
    private lateinit var recyclerView: RecyclerView
    private lateinit var headerText: TextView
    private lateinit var loadBar: ProgressBar
    private lateinit var activityCallback: ActivityFragmentCallback
    /**
     * lateinit: reading it before attachPresenter has run throws, so onResume depends on that
     * call.
     */
    override lateinit var presenter: ProductContract.Presenter

    override val liveOwner: ProductsFragment
        get() = this

    /**
     * Looked up on every read and scoped to the host activity, so all fragments of that activity
     * share one DictionaryViewModel; reading it while detached fails on activity!!.
     */
    override val model: DictionaryViewModel
        get() = ViewModelProviders.of(activity!!).get(DictionaryViewModel::class.java)

    fun attachPresenter(presenter: ProductContract.Presenter) {
        this.presenter = presenter
        this.presenter.attach(this)
    }

    fun setCallback(callback: ActivityFragmentCallback) {
        this.activityCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.product_fragment, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.products_rv).apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = DefaultItemAnimator()
        }
        headerText = view.findViewById(R.id.productHeaderText)
        loadBar = view.findViewById(R.id.productFragmentLoadBar)
        return view
    }

    override fun onResume() {
        presenter.start()
        super.onResume()
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun showProductList(products: List<Product>) {
        // Each call sets a new adapter instead of updating the old one, so the whole list is
        // rebound with the given products.
        recyclerView.adapter = ProductAdapter(products) { presenter.onItemClicked(it) }
    }

    override fun showProductDetails() {
        activityCallback.callback(DictionaryActivity.PRODUCT_FRAGMENT_CALLBACK)
    }

    override fun showLoading() {
        loadBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadBar.visibility = View.GONE
    }

    override fun setHeaderText(label: String) {
        headerText.text = label
    }

    private class ProductAdapter(
        private val products: List<Product>,
        private val onClick: (Product) -> Unit
    ) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

        class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView = itemView.findViewById(R.id.string_element)
        }

        /**
         * Rows reuse the vendor_element layout; its string_element text view shows the product
         * name.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vendor_element, parent, false)
        )

        override fun getItemCount() = products.size

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            holder.textView.text = products[position].productName
            // The click reads products[position] with the position from bind time; each adapter's
            // list is fixed, so that index stays in range.
            holder.itemView.setOnClickListener { onClick(products[position]) }
        }
    }
}
