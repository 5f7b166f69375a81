/*
 * Binds session entities to list_sessions rows, showing the start date, a start–end time range, an
 * optional location and a marker for sessions that are not free. When the node's actionName is
 * "addToAgenda", the shortlisted view becomes an agenda toggle. Tapping it first goes through
 * login; on success the session is looked up by id, and either a removal dialog or a registration
 * dialog is shown. The registration callback starts the add-event activity for a result. Removal
 * deletes the user data, updates reminders, sends a statistic and rebinds the list. Row colours
 * depend on whether the session has ended, then on base styling, then on the session's own time
 * and subtitle colours.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.GotoAgendaIntentConsumer;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Date;

public class SessionViewAdapter extends AbstractRecyclerViewAdapter {

    /**
     * Request code checked in onResult to recognise the result of the add-event activity started
     * by addToAgenda.
     */
    private static final int ADD_APPOINTMENT_FINISHED_REQUEST_CODE = 1501;
    private static final String SUGGESTED_SESSION_LAYOUT = "suggestedSessionLayout";

    /**
     * Resolved once in the constructor from the node's "actionName" attribute.
     */
    private String actionName;

    public SessionViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, SUGGESTED_SESSION_LAYOUT);
        String defaultActionName = xmlNode.getAttribute("actionName");
        actionName = getActionName(defaultActionName);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The row entity is read by position here, but only its id is passed to the listener,
        // which looks it up again when tapped.
        Session session = (Session) dataRows.get(position);

        if (isActionName("addToAgenda")) {
            // setOnClickListener replaces any earlier listener, so rebinding a recycled holder
            // leaves only the listener for the current session.
            setAddToAgendaClickListener(holder, session.getId());
        }

    }

    @Override
    public Class getEntityClass() {
        return Session.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_sessions;
    }

    private String getActionName(String defaultActionName) {
        // isEmpty treats both a missing (null) and an empty attribute as absent, which yields
        // DataListViewAttribute.ACTION_NAME_DEFAULT.
        return TextUtils.isEmpty(defaultActionName) ? DataListViewAttribute.ACTION_NAME_DEFAULT : defaultActionName;
    }

    private boolean isActionName(String actionName) {
        return this.actionName.equals(actionName);
    }

    private void setAddToAgendaClickListener(AbstractViewHolder holder, String entityId) {
        holder.shortlistedView.setOnClickListener(view -> {
            // Login runs on every tap, before any agenda action.
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess() {
                    // Posting to the view runs the lookup and the dialogs on the view's UI thread,
                    // after the login callback has returned.
                    view.post(() -> {
                        // The session is resolved again by id, so a session removed from the data
                        // in the meantime makes the tap do nothing.
                        Session session = (Session) findEntityById(entityId);
                        if (session != null) {
                            // Sessions already in the agenda get the removal dialog; the others go
                            // through registration before being added.
                            if (session.existsInAgenda()) {
                                showDeleteDialog(session);
                            } else {
                                SessionRegistrationDialogActivity.show(view, context, TargetType.SESSION, session.getId(),
                                        (Context c) -> {
                                            // The registration callback adds the session by id;
                                            // the lambda returns null as its result.
                                            addToAgenda(view, session.getId());
                                            return null;
                                        });
                            }
                        }
                    });
                }
            });
        });
    }

    final void addToAgenda(View view, String entityId) {
        Intent intent = GotoAgendaIntentConsumer.buildAddEventIntent(context, entityId);
        // Casts the view's context, so the row must be hosted in a FragmentActivity.
        FragmentUtils.startActivityForResult((FragmentActivity) view.getContext(), intent, ADD_APPOINTMENT_FINISHED_REQUEST_CODE, new FragmentUtils.ActivityResultCallback() {

            public void onInit() {
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Both the request code and RESULT_OK must match; a cancelled add leaves the
                // session unmarked.
                if (requestCode == ADD_APPOINTMENT_FINISHED_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    setClickedEntityToUpdateOnResume(entityId);
                }
            }

        });
    }

    final void showDeleteDialog(Session session) {
        // The message and button labels are localised strings from the container; "no" only closes
        // the dialog.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(ContainerResources.getLocalizedString(context, "remove_event_from_agenda"))
                .setPositiveButton(ContainerResources.getLocalizedString(context, "yes"),
                        (dialog, which) -> deleteEventsFromAgenda(session))
                .setNegativeButton(ContainerResources.getLocalizedString(context, "no"),
                        (dialog, which) -> {
                        })
                .create()
                .show();
    }

    private void deleteEventsFromAgenda(Session session) {
        // The stored entry is deleted by the session's sherpa key, not by its id, before reminders
        // are refreshed.
        UserDataProvider.delete(context, session.getSherpaKey());
        AgendaService.updateAgendaReminders(context);
        sendStatDeleteSessionFromAgenda(session.getId());
        // The in-memory flag is cleared and every row is rebound, so the toggle shows
        // ADD_TO_AGENDA_OFF without a reload.
        session.setInAgenda(false);
        notifyDataSetChanged();
    }

    private void sendStatDeleteSessionFromAgenda(String entityId) {
        // Records a REMOVE_APPOINTMENT event with category "Agenda", the session data type and the
        // session id.
        StatisticSender.send(context, EventStatType.REMOVE_APPOINTMENT, "Agenda", DataTypeEnum.SESSION.toString(), entityId);
    }

    private class ViewHolder extends AbstractViewHolder {

        private TextView eventTime;
        private TextView startDate;
        private TextView location;
        private ImageView paid;

        public ViewHolder(View itemView) {
            super(itemView);

            startDate = itemView.findViewById(R.id.db_startdate);
            eventTime = itemView.findViewById(R.id.db_eventtime);
            location = itemView.findViewById(R.id.db_location);
            paid = itemView.findViewById(R.id.db_free);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);

            Session session = (Session) entity;

            startDate.setText(DateUtils.formatShortDayShortMonth(context, session.getStartDate()));

            // The range is the two formatted times joined by " - ", e.g. "09:00" and "10:30" give
            // "09:00 - 10:30".
            String startTime = DateUtils.formatHourMinute(context, session.getStartDate());
            String endTime = DateUtils.formatHourMinute(context, session.getEndTime());
            String time = startTime + " - " + endTime;
            eventTime.setText(time);

            String locationStr = session.getLocation();
            if (StringUtils.isNotNullAndNotEmpty(locationStr)) {
                location.setText(locationStr);
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }
            boolean isFree = session.isFree();
            // The marker is shown only for sessions that are not free.
            paid.setVisibility(isFree ? View.GONE : View.VISIBLE);

            if (isActionName("addToAgenda")) {
                // The toggle icon is only set in addToAgenda mode, and it reflects the session's
                // current agenda state on each bind.
                shortlistedView.setImageResource(session.existsInAgenda() ? ADD_TO_AGENDA_ON : ADD_TO_AGENDA_OFF);
            }

            applyColorStyle(entity);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {

            Session session = (Session) entity;
            // A session counts as past once the current time is after its end time, not its start
            // date.
            Date currentTime = new Date();
            Date endTime = session.getEndTime();
            if (currentTime.after(endTime)) {
                //past event
                backgroundView.setBackgroundResource(R.color.grey_ton1);
                name.setTextColor(ContextCompat.getColor(context, R.color.grey_ton8));
                startDate.setTextColor(ContextCompat.getColor(context, R.color.grey_ton6));
                eventTime.setTextColor(ContextCompat.getColor(context, R.color.grey_ton6));
            }
            else {
                backgroundView.setBackgroundResource(R.drawable.data_list_cell_background);
                // Text appearances are set again, since a recycled holder may still carry the grey
                // colours of a past session.
                name.setTextAppearance(context, R.style.SessionTitle);
                startDate.setTextAppearance(context, R.style.SessionSubtitle);
                startDate.setTextColor(ContainerResources.getColor(context, "ton6"));
                eventTime.setTextAppearance(context, R.style.SessionSubtitle);
                eventTime.setTextColor(ContainerResources.getColor(context, "ton6"));
            }

            // The base styling runs after the past/upcoming colours, and the session's own colours
            // below are applied after it.
            super.applyColorStyle(entity);

            // update session date color
            if (!TextUtils.isEmpty(session.getTimeTextColor())) {
                // The time colour is used only when it is non-empty; otherwise the colours set
                // above stay.
                int timeColor = ColorParser.parseColor(session.getTimeTextColor());
                startDate.setTextColor(timeColor);
                eventTime.setTextColor(timeColor);
            }

            // update session subtitle color
            String subtitleColor = entity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtitleColor)) {
                // The entity's subtitle colour is used for the location text.
                int color = ColorParser.parseColor(subtitleColor);
                location.setTextColor(color);
            }
        }

    }

}
