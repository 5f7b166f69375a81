package com.syrivel.android.uicomponents.entitylistview.items

import android.view.View

import com.syrivel.atouch.domain.login.LoginDSL
import com.syrivel.atouch.domain.login.LoginListener
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory

/**
 * The visited mark of an ExhibitorMapViewAdapter row: a tap switches it, after login.
 */
class IconOneOnClickListener(private val holder: ExhibitorMapViewAdapter.ExhibitorMapViewHolder,
                             private val exhibitor: AbstractEntity) : View.OnClickListener {
    override fun onClick(view: View) {
        LoginDSL.login(view.context, object : LoginListener {
            override fun onSuccess() = holder.toggle(exhibitor)

            override fun onError() {}
        })
    }
}

/**
 * The mark shown while not visited switches it the same way.
 */
typealias IconOneOffClickListener = IconOneOnClickListener

/**
 * Directions: the route to the row's booth (smart action routeto).
 */
class IconTwoClickListener(holder: ExhibitorMapViewAdapter.ExhibitorMapViewHolder,
                           private val exhibitor: AbstractEntity) : View.OnClickListener {
    override fun onClick(view: View) {
        view.context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(
                "routeto/" + (exhibitor as ExhibitorShortlist).booth, view.context))
    }
}

/**
 * Opens the list's "targetRef" page for the row's exhibitor.
 */
class ItemClickListener(private val holder: ExhibitorMapViewAdapter.ExhibitorMapViewHolder,
                        private val exhibitor: AbstractEntity) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = holder.bindingAdapter as ExhibitorMapViewAdapter
        val parameterName = adapter.targetParameterToSend.takeUnless { it.isNullOrEmpty() } ?: "id"
        view.context.sendBroadcast(NavigationIntentFactory.buildStickyGoToPageIntent(
                view.context, adapter.targetRef, parameterName, exhibitor.id))
    }
}
