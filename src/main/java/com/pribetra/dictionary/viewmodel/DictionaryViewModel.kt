/*
 * Holds the currently selected vendor and product as observable LiveData that views update through
 * the two setters.
 */
package com.pribetra.dictionary.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pribetra.core.dm.model.Product
import com.pribetra.dictionary.dm.model.VendorView

class DictionaryViewModel: ViewModel() {
    val vendorLiveData = MutableLiveData<VendorView>()
    val productLiveData = MutableLiveData<Product>()

    /**
     * Assigning value directly requires the main thread and notifies active observers.
     */
    fun setVendor(vendor: VendorView){
        vendorLiveData.value = vendor
    }

    fun setProduct(product: Product){
        productLiveData.value = product
    }
}
