/*
 * A function object that returns the activity's ViewModelStore on each call, for APIs that take a
 * () -> ViewModelStore producer.
 */
package com.alletia.community.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
            override fun invoke(): ViewModelStore {
                return activity.viewModelStore
            }
        }
