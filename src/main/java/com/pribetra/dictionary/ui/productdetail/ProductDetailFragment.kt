/*
 * Shows one product's details: it observes the product LiveData in a DictionaryViewModel scoped to
 * the host activity, so a product set elsewhere in that activity appears here. Each emission fills
 * the name and technical-condition text. It then looks up the product's components through link
 * records and lists them, sorted by name, in a RecyclerView. A presenter is supplied through
 * attachPresenter, which also attaches this fragment to it. Beyond that attach call, the fragment
 * makes no use of the presenter.
 */
package com.pribetra.dictionary.ui.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pribetra.core.dm.model.Component
import com.pribetra.core.dm.model.ComponentLink
import com.pribetra.core.dm.model.Product
import com.pribetra.core.dm.repo.ComponentLocal
import com.pribetra.core.dm.repo.ComponentRelationshipLocal
import com.pribetra.dictionary.R
import com.pribetra.dictionary.util.DataFormatterHelper
import com.pribetra.dictionary.viewmodel.DictionaryViewModel
import com.orm.SugarRecord

class ProductDetailFragment : Fragment(), ProductDetailContract.View {

    /**
     * Assigned in onCreate, so reading it earlier throws. It comes from the activity's ViewModel
     * store, so it is the same instance other fragments of that activity get.
     */
    private lateinit var model: DictionaryViewModel

    /**
     * Assigned only by attachPresenter; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ProductDetailContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity!! throws if the fragment is not attached to an activity.
        model = ViewModelProviders.of(activity!!).get(DictionaryViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.product_detail_fragment, container, false)
    }

    override fun onResume() {
        // requireView works here because onResume runs after onCreateView has returned the
        // inflated layout.
        showLoading()
        // Observes with this fragment as lifecycle owner, so the block runs for the current
        // product value and for each later change while the fragment is started.
        model.productLiveData.observe(this , Observer<Product> {
            requireView().findViewById<TextView>(R.id.productName)?.text = it.productName

            requireView().findViewById<TextView>(R.id.techConditionValue)?.text =
                    it.productDoc

            val componentLocal = ComponentLocal()
            val componentRefs = ComponentRelationshipLocal()

            // Components linked to the product, sorted by name
            val components: List<Component> = componentLocal.query {
                componentRefs.query {
                    SugarRecord.find<ComponentLink>(ComponentLink::class.java, "PRODUCT_ID = ?", it.id.toString())
                }.map { relation ->
                    relation.componentId.toString()
                }.toTypedArray().let {
                    // With no links, this returns an empty list from the outer query lambda, so
                    // findById is never called with an empty id array.
                    if(it.isEmpty()) return@query emptyList<Component>()
                    SugarRecord.findById<Component>(Component::class.java, it).apply {
                        // Sorts the fetched list in place, in ascending order of name.
                        sortBy { component ->
                            component.name
                        }
                    }
                }
            }

            // The callback is null, so tapping a row does nothing.
            val adapter = ComponentAdapter(components, null)

            // A new layout manager, animator and adapter are installed on every emission.
            with (requireView().findViewById<RecyclerView>(R.id.componentsView)) {
                layoutManager = LinearLayoutManager(activity)
                itemAnimator = DefaultItemAnimator()
                this.adapter = adapter
            }

            requireView().findViewById<RecyclerView>(R.id.componentsView).visibility = View.VISIBLE

        })

        hideLoading()
        super.onResume()
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.loadingBar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.loadingBar).visibility = View.GONE
    }

    /**
     * Stores the presenter before calling attach, so the presenter receives a fragment whose
     * presenter field is already set.
     */
    fun attachPresenter(presenter: ProductDetailContract.Presenter) {
        this.presenter = presenter
        presenter.attach(this)
    }

    /**
     * Binds a fixed list of components; the list is not changed after construction.
     */
    private class ComponentAdapter(private val components: List<Component>,
                           private val callback: OnItemClicked?
    ): RecyclerView.Adapter<ComponentAdapter.ComponentViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder {
            return ComponentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.component_element, parent, false))
        }

        override fun getItemCount(): Int {
            return components.size
        }

        override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
            holder.componentNameValue.text = components[position].name
            // The expiration date is passed through DataFormatterHelper.expirationDateMap, and its
            // result is shown as text via toString.
            holder.expDateValue.text = DataFormatterHelper.expirationDateMap(components[position].expirationDate).toString()
            holder.bind(components[position], callback)
        }

        class ComponentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Both text views are looked up once per holder and then reused each time the holder
             * is rebound.
             */
            val componentNameValue:TextView = itemView.findViewById(R.id.componentNameValue)
            val expDateValue:TextView = itemView.findViewById(R.id.expDateValue)

            fun bind(component: Component, listener: OnItemClicked?) {
                // Each bind replaces the click listener, so a recycled holder reports only its
                // current component.
                itemView.setOnClickListener {
                    listener?.itemClicked(component)
                }
            }
        }
    }

    interface OnItemClicked {
        fun itemClicked(component: Component)
    }

    companion object {
        /**
         * Constant tag string exposed through the companion object.
         */
        const val F_TAG = "PROD_DETAIL_FRAGMENT_TAG"
    }
}
