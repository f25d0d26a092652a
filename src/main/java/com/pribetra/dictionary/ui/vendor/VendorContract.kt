/*
 * Pairs a vendor-screen presenter, which is attached to a view, handles vendor clicks and is
 * detached, with a view that shows loading, vendors or products and exposes a view model.
 */
package com.pribetra.dictionary.ui.vendor

import com.pribetra.core.ui.BasePresenter
import com.pribetra.core.ui.BaseView
import com.pribetra.dictionary.dm.model.VendorView
import com.pribetra.dictionary.viewmodel.DictionaryViewModel

interface VendorContract {
    interface Presenter : BasePresenter {
        fun attach(view: View)
        fun detach()
        fun itemClicked(vendor: VendorView)
    }

    interface View : BaseView<Presenter> {
        fun showLoading()
        fun hideLoading()
        fun showVendorList(vendors: List<VendorView>)
        fun showProducts()
        val model: DictionaryViewModel
    }
}
