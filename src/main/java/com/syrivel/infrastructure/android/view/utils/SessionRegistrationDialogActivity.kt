package com.syrivel.infrastructure.android.view.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.syrivel.android.R
import com.syrivel.android.core.container.ContainerResources
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory
import com.syrivel.domain.entity.userdata.TargetType
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory

/**
 * Before a session that asks for it (session.requires_warning) goes into the agenda, a dialog tells
 * the user it needs a registration: "yes" adds it, "no" or back leaves it out. Any other target is
 * added at once.
 */
class SessionRegistrationDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ContainerResources.getLocalizedString(this, "session_registration_warning"))
                .setPositiveButton(ContainerResources.getLocalizedString(this, "yes")) { _, _ -> pending?.invoke(this) }
                .setNegativeButton(ContainerResources.getLocalizedString(this, "no"), null)
                .setOnDismissListener {
                    pending = null
                    finish()
                }
                .show()
    }

    companion object {
        /**
         * What "yes" does, for the one dialog shown.
         */
        private var pending: ((Context) -> Unit)? = null

        @JvmStatic
        fun show(view: View, context: Context, targetType: TargetType, targetId: String, onAdd: (Context) -> Unit) {
            val warn = targetType == TargetType.SESSION &&
                    SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_session_requires_warning)
                            .addStringParam(":session_id", targetId)
                            .execForBoolean()
            if (warn) {
                pending = onAdd
                view.context.startActivity(Intent(view.context, SessionRegistrationDialogActivity::class.java))
            } else {
                onAdd(context)
            }
        }
    }
}
