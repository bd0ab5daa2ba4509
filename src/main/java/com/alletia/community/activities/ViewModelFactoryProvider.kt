/*
 * Supplies the activity's default ViewModel factory as a function value, for places that expect a
 * () -> ViewModelProvider.Factory lambda.
 */
package com.alletia.community.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
            override fun invoke(): ViewModelProvider.Factory {
                return activity.defaultViewModelProviderFactory
            }
        }
