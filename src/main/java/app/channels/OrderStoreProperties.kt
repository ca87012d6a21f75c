/*
 * Declares the Preferences DataStore named "user_orders" that holds saved list orders.
 */
package app.channels

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.orderStore by preferencesDataStore(name = "user_orders")
