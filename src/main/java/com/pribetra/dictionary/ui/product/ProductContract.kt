/*
 * Defines both sides of the product list screen. The view shows products, a loading state and a
 * header text, and the presenter is bound to it with attach and detach and reacts to item clicks.
 */
package com.pribetra.dictionary.ui.product

import com.pribetra.core.dm.model.Product
import com.pribetra.core.ui.BasePresenter
import com.pribetra.core.ui.BaseView
import com.pribetra.dictionary.viewmodel.DictionaryViewModel

interface ProductContract {
    interface View: BaseView<Presenter> {
        val liveOwner: ProductsFragment
        val model: DictionaryViewModel

        fun showProductList(products: List<Product>)
        fun showProductDetails()
        fun showLoading()
        fun hideLoading()
        fun setHeaderText(label: String)
    }

    interface Presenter: BasePresenter {
        fun attach(view: View)
        fun detach()
        fun onItemClicked(product: Product)
    }
}
