/*
 * Pairs a product-detail view, which can show or hide a loading indicator, with a presenter that
 * receives the view through attach.
 */
package com.pribetra.dictionary.ui.productdetail

import com.pribetra.core.ui.BasePresenter
import com.pribetra.core.ui.BaseView

interface ProductDetailContract {

    interface View: BaseView<Presenter> {
        fun showLoading()
        fun hideLoading()
    }

    interface Presenter: BasePresenter {
        fun attach(view: View)
    }
}
