/*
 * Hosts three fragments in one container and moves between a vendor list, a product list and a
 * product detail screen. Fragments ask to move forward by calling callback with one of the message
 * constants. Back presses read the tag of the fragment now shown to choose the previous screen.
 * Each move replaces the container content, and a list fragment gets a fresh presenter before it
 * is shown.
 */
package com.pribetra.dictionary.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pribetra.core.ui.AppBarCommonActivity
import com.pribetra.dictionary.R
import com.pribetra.dictionary.ui.product.ProductPresenter
import com.pribetra.dictionary.ui.product.ProductsFragment
import com.pribetra.dictionary.ui.productdetail.ProductDetailFragment
import com.pribetra.dictionary.ui.vendor.VendorFragment
import com.pribetra.dictionary.ui.vendor.VendorPresenter

class DictionaryActivity : AppBarCommonActivity(), ActivityFragmentCallback {
    /**
     * Each fragment is created once and reused, so returning to a screen shows the same object.
     */
    private val productsFragment = ProductsFragment()
    private val vendorsFragment = VendorFragment()
    private val productDetailFragment = ProductDetailFragment()
    private val layout = R.layout.activity_dict

    companion object {
        const val PRODUCT_FRAGMENT_CALLBACK = "PRODUCT_FRAGMENT"
        const val VENDOR_FRAGMENT_CALLBACK = "COMPANY_FRAGMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)

        setSupportActionBar(findViewById(R.id.dictionaryActivityToolBar))
        setUpActionBar(true)

        initialization()
    }

    /**
     * Unknown messages are ignored, and the detail fragment gets no presenter here.
     */
    override fun callback(message: String) {
        when (message) {
            VENDOR_FRAGMENT_CALLBACK -> {
                productsFragment.attachPresenter(ProductPresenter())
                attachFragment(productsFragment, "PROD_FRAGMENT_TAG")
            }
            PRODUCT_FRAGMENT_CALLBACK -> {
                attachFragment(productDetailFragment, "PROD_DETAIL_FRAGMENT_TAG")
            }
        }
    }

    override fun onBackPressed() {
        // These tags must match the ones passed to attachFragment; any other tag, or an empty
        // container, falls through to the default back behaviour.
        when (supportFragmentManager.findFragmentById(R.id.dictionaryFragmentLayout)?.tag) {
            "PROD_FRAGMENT_TAG" -> {
                vendorsFragment.attachPresenter(VendorPresenter())
                attachFragment(vendorsFragment, "COMPANY_FRAGMENT_TAG")
            }
            "PROD_DETAIL_FRAGMENT_TAG" -> {
                productsFragment.attachPresenter(ProductPresenter())
                attachFragment(productsFragment, "PROD_FRAGMENT_TAG")
            }
            else -> super.onBackPressed()
        }
    }

    private fun initialization() {
        vendorsFragment.setCallback(this)
        vendorsFragment.attachPresenter(VendorPresenter())

        productsFragment.setCallback(this)
        productsFragment.attachPresenter(ProductPresenter())

        attachFragment(vendorsFragment, "COMPANY_FRAGMENT_TAG")
    }

    /**
     * No back stack entry is added, so going back depends on onBackPressed above.
     */
    private fun attachFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.dictionaryFragmentLayout, fragment, tag)
            .commit()
    }
}
