/*
 * Shows a searchable, clickable vendor list in a fragment that serves as the contract's view.
 * attachPresenter must run before onResume, which starts the presenter, and onDestroyView detaches
 * it. The presenter drives the screen through showLoading, hideLoading and showVendorList. A row
 * click travels from the adapter's OnItemClicked to presenter.itemClicked, while search text from
 * the options menu goes to the current adapter's Filter.
 */
package com.pribetra.dictionary.ui.vendor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pribetra.dictionary.R
import com.pribetra.dictionary.dm.model.VendorView
import com.pribetra.dictionary.ui.ActivityFragmentCallback
import com.pribetra.dictionary.viewmodel.DictionaryViewModel

class VendorFragment : Fragment(),
    VendorContract.View {
    companion object {
        const val F_TAG = "COMPANY_FRAGMENT_TAG"
    }

    private lateinit var recyclerView: RecyclerView
    // Until showVendorList, a search filters this empty placeholder.
    private var vendorAdapter = VendorAdapter(emptyList(), null)
    private lateinit var backText: TextView
    private lateinit var loadBar: ProgressBar
    private lateinit var activityCallback: ActivityFragmentCallback
    override lateinit var presenter: VendorContract.Presenter

    /**
     * Stores the presenter and at once hands this fragment to it, so the presenter can call back
     * into the view; this must happen before onResume reads the lateinit presenter.
     */
    fun attachPresenter(presenter: VendorContract.Presenter) {
        this.presenter = presenter
        this.presenter.attach(this)
    }

    fun setCallback(callback: ActivityFragmentCallback) {
        this.activityCallback = callback
    }

    /**
     * Hands the fixed key "COMPANY_FRAGMENT" to the activity; setCallback must have been called
     * first, since activityCallback is lateinit.
     */
    override fun showProducts() {
        activityCallback.callback("COMPANY_FRAGMENT")
    }

    /**
     * Looked up on every read and scoped to the host activity, so fragments of that activity share
     * one DictionaryViewModel; activity!! throws when the fragment is not attached.
     */
    override val model: DictionaryViewModel
        get() = ViewModelProviders.of(activity!!).get(DictionaryViewModel::class.java)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Assumes the first item of search_vendor holds a SearchView; typing and submitting both
        // refilter, and returning false leaves the SearchView's default handling in place.
        inflater.inflate(R.menu.search_vendor, menu)
        (menu.getItem(0).actionView as SearchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(text: String?): Boolean {
                    vendorAdapter.filter.filter(text)
                    return false
                }

                override fun onQueryTextChange(text: String?): Boolean {
                    vendorAdapter.filter.filter(text)
                    return false
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and no search box appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.vendor_fragment, container, false)
        // The list starts with an empty adapter that has no click callback, so nothing shows or
        // responds until showVendorList replaces it.
        recyclerView = (view.findViewById<RecyclerView>(R.id.companies_rv)).apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = DefaultItemAnimator()
            adapter =
                VendorAdapter(emptyList(), null)
        }
        backText = view.findViewById(R.id.backgroundCenterText)
        loadBar = view.findViewById(R.id.companyFragmentLoadBar)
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

    @UiThread
    override fun showVendorList(vendors: List<VendorView>) {
        // Builds a fresh adapter on each call, so any earlier search filter is cleared and the
        // full list shows; row clicks are forwarded to the presenter.
        vendorAdapter = VendorAdapter(vendors, object : OnItemClicked {
            override fun itemClicked(vendor: VendorView) {
                presenter.itemClicked(vendor)
            }
        })
        // Giving the field and the RecyclerView the same adapter makes later searches act on the
        // visible list.
        recyclerView.adapter = vendorAdapter
        recyclerView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        // The centre text and the load bar appear together here and vanish together in
        // hideLoading.
        backText.visibility = View.VISIBLE
        loadBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        backText.visibility = View.GONE
        loadBar.visibility = View.GONE
    }

    interface OnItemClicked {
        fun itemClicked(vendor: VendorView)
    }

    /**
     * Keeps the full list in vendors and shows filteredVendors, which starts as the full list and
     * is replaced only in publishResults; a null callback leaves rows unclickable.
     */
    class VendorAdapter(
        private val vendors: List<VendorView>,
        private val callback: OnItemClicked?
    ) : RecyclerView.Adapter<VendorAdapter.VendorViewHolder>(), Filterable {

        class VendorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textView: TextView = itemView.findViewById(R.id.string_element)
            fun bind(vendor: VendorView, listener: OnItemClicked) {
                itemView.setOnClickListener { listener.itemClicked(vendor) }
            }
        }

        private var filteredVendors: List<VendorView> = vendors

        override fun getFilter(): Filter {
            return object : Filter() {
                // Case-insensitive match on the vendor name; an empty query shows all vendors
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    // Runs on a worker thread, so the shown list changes only in publishResults.
                    val filtered = constraint.toString().takeIf { it.isNotEmpty() }
                        ?.run {
                            vendors.filter {
                                // Every vendor name must be non-null, or !! throws; for example,
                                // the query "Ac" keeps "ACME" and "Zacher", since both lowercased
                                // contain "ac".
                                it.name!!.toLowerCase().contains(constraint.toString().toLowerCase())
                            }
                        } ?: vendors

                    return FilterResults().apply { values = filtered }
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // A null results leaves the shown list unchanged, yet all rows are still
                    // redrawn.
                    results?.apply { filteredVendors = values as List<VendorView> }
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorViewHolder {
            return VendorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.vendor_element, parent, false)
            )
        }

        override fun getItemCount() = filteredVendors.size

        override fun onBindViewHolder(holder: VendorViewHolder, position: Int) {
            holder.textView.text = filteredVendors[position].name
            callback?.apply { holder.bind(filteredVendors[position], this) }
        }
    }
}
