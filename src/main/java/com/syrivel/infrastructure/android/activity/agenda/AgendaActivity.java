/*
 * Shows the show's agenda as one swipeable page per AgendaDay. A ViewPager backed by
 * AgendaPageAdapter takes grid views from a pool of three and pairs each page position with a
 * lazily built AgendaGridViewRenderer, kept in viewsModels, that loads that day's appointments.
 * Grid settings are shared through currentAgendaGridConfig: the current page's grid writes into it
 * when a drag starts or state is saved, and the other pooled grids read it back so the pages share
 * the same settings. A tap on an hour row places newEventMarkup over that row and records the
 * hour, and the context and options menus turn that hour, or noon when none was picked, into
 * one-hour add-appointment broadcasts. onCreate must call setAgendaDayViewPager before touching
 * newEventMarkup, because that method creates it.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.ViewPool;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

public class AgendaActivity extends AbstractFragmentDrawerActivity {

    /**
     * Bundle key that carries the selected page index across activity recreation.
     */
    private static final String CURRENT_INDEX_KEY = "CURRENT_INDEX_KEY";
    /**
     * Milliseconds after a zoom ends during which hour clicks are ignored, so the end of a pinch
     * is not taken as a tap.
     */
    private static final long ZOOM_DELAY = 500L;
    /**
     * Capacity handed to the ViewPool, and the count of indices that synchroniseViews walks.
     */
    private static final int VIEWS_POOL_SIZE = 3;
    /**
     * -1 means no orientation has been seen yet, so the first onConfigurationChanged always
     * invalidates the renderers.
     */
    private int currentOrientation = -1;
    /**
     * -1 means today was not found among the show days; setAgendaDayViewPager then replaces it
     * with the pager's current item.
     */
    private int currentDayIndex = -1;
    private List<AgendaDay> showDays;
    /**
     * Keyed by page position. Entries are added in instantiateItem and never removed; destroyItem
     * only detaches their view.
     */
    private Map<Integer, AgendaGridViewRenderer> viewsModels = new HashMap<Integer, AgendaGridViewRenderer>();
    private OverlayMarker newEventMarkup;
    /**
     * Hour of the last tapped row, or -1 when no row was tapped, in which case
     * getSelectedStartDate uses 12.
     */
    private int newAppointementMarkupHour = -1;
    /**
     * Appointment whose context menu is open. It is set in onCreateContextMenu and cleared after a
     * handled item or when the menu closes.
     */
    private Appointment currentContextMenuAppointment;
    private ViewPool<AgendaGridView> views;
    /**
     * Wall-clock millis of the last zoom end; the initial 0 lets the first click through.
     */
    private long lastZoomEndedTime = 0;
    /**
     * Shared grid settings, seeded from saved state and applied to grids through restoreSetting.
     */
    private Bundle currentAgendaGridConfig = new Bundle();

    @Override
    protected int getLayout() {
        return R.layout.agenda_activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved settings are copied before the pool exists, so any grid that
        // createEmptyGridView builds restores them.
        if(savedInstanceState != null) {
            currentAgendaGridConfig.putAll(savedInstanceState);
        }
        // Loaded before setAgendaDayViewPager, which indexes into it.
        showDays = AgendaDataProvider.getDays(getBaseContext());
        views = new ViewPool<AgendaGridView>(new ViewPool.ViewFactory<AgendaGridView>() {
            @Override
            public AgendaGridView create() {
                return createEmptyGridView();
            }
        }, VIEWS_POOL_SIZE);
        // Creates newEventMarkup, so it must run before the touch listener below is attached.
        setAgendaDayViewPager(savedInstanceState);
        newEventMarkup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only handle single-finger touches.
                return event.getPointerCount() == 1 && newEventMarkup.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current grid's settings go into the shared config for the live grids and into
        // outState so they survive recreation.
        views.acquire(currentDayIndex).saveCurrentSetting(currentAgendaGridConfig);
        views.acquire(currentDayIndex).saveCurrentSetting(outState);
        outState.putInt(CURRENT_INDEX_KEY, currentDayIndex);
    }

    private void setAgendaDayViewPager(Bundle savedInstanceState) {

        newEventMarkup = new OverlayMarker(this);
        newEventMarkup.setContentView(R.layout.agenda_new_event_marker_layout);
        // The marker is registered so that openContextMenu on it reaches onCreateContextMenu,
        // where it falls into the add-appointment branch.
        registerForContextMenu(newEventMarkup);
        newEventMarkup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openContextMenu(view);
            }
        });
        ((TextView)newEventMarkup.findViewById(R.id.textView1)).setText(ContainerResources.getLocalizedString(AgendaActivity.this, "agenda_new_event_markup"));

        if (savedInstanceState != null) {
            currentDayIndex = savedInstanceState.getInt(CURRENT_INDEX_KEY);
        } else {
            Date currentDate = AgendaService.getCurrentDateTime();
            int i = 0;
            // Stops at the first day matching today. For example, if today equals showDays[2], the
            // index becomes 2; if no day matches, it stays -1.
            while (i != showDays.size() && currentDayIndex == -1) {
                // get day index if current date exists into the show days
                currentDayIndex = DateUtils.isSameDay(showDays.get(i).getDayTime(), currentDate) ? i : -1;
                i++;
            }
        }
        final ViewPager pager = findViewById(R.id.agendaViewPager);
        pager.setAdapter(new AgendaPageAdapter(showDays));
        // if the current date is not in the show date range, display the configured number of days before the show
        pager.setCurrentItem(currentDayIndex == -1 ? getResources().getInteger(R.integer.agenda_days_before_show) : currentDayIndex);
        // ViewPager clamps the requested item into the adapter's range, so reading it back keeps
        // currentDayIndex valid even when the configured day count exceeds the list.
        currentDayIndex = pager.getCurrentItem();
        updateActionBarTitleToDay(showDays.get(currentDayIndex));

        // Only on a fresh start; on restore, the grid keeps the scroll settings from the saved
        // config.
        if(savedInstanceState == null) {
            views.acquire(currentDayIndex).focusOnCurrentHour();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentDayIndex = position;
                AgendaDay currentDay = showDays.get(position);
                updateActionBarTitleToDay(currentDay);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // When a swipe starts, the current page's settings are copied into the shared
                // config and pushed to the other grids, so the page sliding in matches.
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    views.acquire(currentDayIndex).saveCurrentSetting(currentAgendaGridConfig);
                    synchroniseViews();
                }
            }
        });
    }

    private void updateActionBarTitleToDay(AgendaDay currentDay) {
        String title;
        String adjustedDate = com.syrivel.android.core.utils.DateUtils
                .formatShortDayShortMonth(this, currentDay.getDayTime());
        // Picks a format with one argument (the date) or two (the date and the caption);
        // getCaption must not be null.
        if(currentDay.getCaption().isEmpty()) {
            title = String.format(ContainerResources.getLocalizedString(this, "agenda_title_date"),
                    adjustedDate);
        } else {
            title = String.format(ContainerResources.getLocalizedString(this, "agenda_title_date_day"),
                    adjustedDate
                    , currentDay.getCaption());
        }
        drawerMenu.setBarTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Back hides a visible marker and then always performs the default back action too.
        if (newEventMarkup != null && newEventMarkup.getIsVisible()) {
            newEventMarkup.hide();
        }
        // both super and custom methods needs to be call
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Renderers are invalidated only on a real orientation change, and always on the first
        // call because of the -1 start value.
        if(currentOrientation != newConfig.orientation) {
            for (AgendaGridViewRenderer viewsModel : viewsModels.values()) {
                viewsModel.invalidate();
            }
            currentOrientation = newConfig.orientation;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Add items build one-hour slots from the selected hour, while the appointment items act
        // on currentContextMenuAppointment.
        if (item.getItemId() == R.id.add_exhibitor_menu_item) {
            sendBroadcast(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(this, "", getSelectedStartDate(), getSelectedEndDate()));
        } else if (item.getItemId() == R.id.add_other_menu_item) {
            sendBroadcast(AgendaIntentFactory.buildAddOtherToAgendaIntent(this, getSelectedStartDate(), getSelectedEndDate()));
        } else if (item.getItemId() == R.id.add_session_menu_item) {
            broadcastNewSession();
        } else if(item.getItemId() == R.id.edit_appointment_menu_item) {
            sendBroadcast(AgendaIntentFactory.buildEditAppointmentIntent(this, currentContextMenuAppointment.getId()));
        }
        else if(item.getItemId() == R.id.view_appointment_menu_item) {
            sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(this, currentContextMenuAppointment.getId()));
        }
        else if(item.getItemId() == R.id.view_target_menu_item){
            AgendaService.gotoTarget(this, currentContextMenuAppointment);
        } else {
            return super.onContextItemSelected(item);
        }
        // Reached only for handled items; unhandled ones return through super before the
        // appointment is cleared.
        currentContextMenuAppointment = null;
        return true;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        currentContextMenuAppointment = null;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // no context menu while the view is zooming
        if (views.acquire(currentDayIndex).isZooming()) {
            return;
        }

        MenuInflater menuInflater = getMenuInflater();
        // Appointment views get the view, edit and target items; any other view, such as
        // newEventMarkup, gets the add items.
        if(v instanceof AppointmentView) {
            menuInflater.inflate(R.menu.context_menu_agenda_appointment, menu);
            currentContextMenuAppointment = ((AppointmentView)v).getCurrentAppointment();

            MenuItem viewTargetMenuItem = menu.findItem(R.id.view_target_menu_item);
            Appointment.AgendaAppointmentType appointmentType = currentContextMenuAppointment.getType();
            // The target item is hidden for OTHER appointments and titled for exhibitor or session
            // ones.
            viewTargetMenuItem.setVisible(!appointmentType.equals(Appointment.AgendaAppointmentType.OTHER));

            if(appointmentType.equals(Appointment.AgendaAppointmentType.EXHIBITOR)){
                viewTargetMenuItem.setTitle(ContainerResources.getLocalizedString(this, "agenda_view_exhibitor_menu"));
            }
            else if(appointmentType.equals(Appointment.AgendaAppointmentType.SESSION)){
                viewTargetMenuItem.setTitle(ContainerResources.getLocalizedString(this, "agenda_view_session_menu"));
            }
            menu.setHeaderTitle(currentContextMenuAppointment.getSubject());
            menu.findItem(R.id.view_appointment_menu_item).setTitle(ContainerResources.getLocalizedString(this, "agenda_view_appointment_menu"));
            menu.findItem(R.id.edit_appointment_menu_item).setTitle(ContainerResources.getLocalizedString(this, "agenda_edit_appointment_menu"));

        }
        else {
            // The header shows the hour and weekday of the selected start, which is noon when no
            // row was tapped.
            String title = com.syrivel.android.core.utils.DateUtils.formatHourAndWeekDayName(this, getSelectedStartDate());
            menuInflater.inflate(R.menu.context_menu_agenda, menu);
            menu.setHeaderTitle(title);

            // hide the session menu item if no session for current day nor current sherpa instance
            if (!shouldDisplaySessionMenuItem() && menu.findItem(R.id.add_session_menu_item) != null) {
                menu.findItem(R.id.add_session_menu_item).setVisible(false);
            }

            menu.findItem(R.id.add_exhibitor_menu_item).setTitle(ContainerResources.getLocalizedString(this, "add_exhibitor"));
            menu.findItem(R.id.add_session_menu_item).setTitle(ContainerResources.getLocalizedString(this, "add_event"));
            menu.findItem(R.id.add_other_menu_item).setTitle(ContainerResources.getLocalizedString(this, "add_other"));
        }
    }

    /**
     * With the marker visible, counts the sessions on the current day; otherwise it counts across
     * the whole show. The item shows only for a non-zero count.
     */
    private boolean shouldDisplaySessionMenuItem() {
        return newEventMarkup.getIsVisible() // we are in a new event creation context
                ? SessionDataProvider.getSessionCountForDay(AgendaActivity.this, showDays.get(currentDayIndex).getDayTime()) != 0
                : SessionDataProvider.getSessionCountForShow(AgendaActivity.this) != 0;
    }

    /**
     * Takes the current page's day and sets the hour, minutes and seconds. For example, a tapped
     * hour of 9 gives 09:00:00 on that day, and no tap gives 12:00:00.
     */
    private Date getSelectedStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(showDays.get(currentDayIndex).getDayTime());
        calendar.set(Calendar.HOUR_OF_DAY, newAppointementMarkupHour == -1 ? 12 : newAppointementMarkupHour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * One hour after the start: 09:00 gives 10:00, and 23:00 rolls over to 00:00 on the next day
     * because Calendar.add carries into the date.
     */
    private Date getSelectedEndDate() {
        Date start = getSelectedStartDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTime();
    }

    private void synchroniseViews() {

        // Neighbouring pages' renderers, if already built, are invalidated so they redraw with the
        // new settings.
        if(viewsModels.containsKey(currentDayIndex -1)){
            viewsModels.get(currentDayIndex -1).invalidate();
        }
        if(viewsModels.containsKey(currentDayIndex +1)) {
            viewsModels.get(currentDayIndex +1).invalidate();
        }

        // Restores the shared config on each pooled grid acquired for indices 0 to
        // VIEWS_POOL_SIZE-1, skipping the current page's grid, which is the source of those
        // settings.
        for(int i =0; i != VIEWS_POOL_SIZE; i++){
            AgendaGridView view = views.acquire(i);
            if(view != views.acquire(currentDayIndex)){
                view.restoreSetting(currentAgendaGridConfig);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Titles come from localized strings rather than from the menu resource.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.agenda_menu, menu);
        menu.findItem(R.id.menuAddExhibitor).setTitle(ContainerResources.getLocalizedString(this, "add_exhibitor"));
        menu.findItem(R.id.menuAddSession).setTitle(ContainerResources.getLocalizedString(this, "add_event"));
        menu.findItem(R.id.menuAddOther).setTitle(ContainerResources.getLocalizedString(this, "add_other"));
        menu.findItem(R.id.menuExportAgenda).setTitle(ContainerResources.getLocalizedString(this, "agenda_export_menu_title"));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem sessionMenuItem = menu.findItem(R.id.menuAddSession);
        // Visibility is re-evaluated each time the menu is prepared, so it follows the marker
        // state.
        if(sessionMenuItem != null) {
            sessionMenuItem.setVisible(shouldDisplaySessionMenuItem());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Option items reuse the selected hour: noon on the current page's day unless a row was
        // tapped.
        if (item.getItemId() == R.id.menuAddExhibitor) {
            sendBroadcast(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(this, "", getSelectedStartDate(), getSelectedEndDate()));
            return true;
        } else if (item.getItemId() == R.id.menuAddSession) {
            broadcastNewSession();
            return true;
        } else if (item.getItemId() == R.id.menuAddOther) {
            sendBroadcast(AgendaIntentFactory.buildAddOtherToAgendaIntent(this, getSelectedStartDate(), getSelectedEndDate()));
            return true;
        } else if(item.getItemId() == R.id.menuExportAgenda) {
            // Export is requested as a smart-action broadcast sent through the base context.
            Context context = getBaseContext();
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(SmartActionType.EXPORT_AGENDA.action(), context));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void broadcastNewSession() {
        // With the marker visible, the new session is tied to the selected start; otherwise the
        // overload taking an empty string is used.
        if (newEventMarkup.getIsVisible()) {
            sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(this, getSelectedStartDate()));
        } else {
            sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(this, ""));
        }
    }

    private AgendaGridView createEmptyGridView() {

        final AgendaGridView view = new AgendaGridView(AgendaActivity.this);
        // New grids start from the shared settings, so a grid created mid-session matches the
        // others.
        view.restoreSetting(currentAgendaGridConfig);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        view.setHourClickListener(new AgendaGridView.HourClickClickListener() {
            @Override
            public Boolean onHourClick(TableRow clickedRow, int currentHeaderHour, Boolean openMenu) {
                // ignore clicks shortly after a zoom ended
                if((System.currentTimeMillis() - lastZoomEndedTime) < ZOOM_DELAY ) {
                    return false;
                }
                // Covers the tapped row with the marker, sized from the grid's header width, that
                // hour's content width and the row height.
                newEventMarkup.coverUp(view.getTableRowHeaderWidth(), clickedRow.getTop(), view.getRowContentWidth(currentHeaderHour), view.getRowHeight(), view.getMainFrame());
                newAppointementMarkupHour = currentHeaderHour;
                // openMenu decides whether the tap also opens the menu; the return value tells
                // whether it did.
                if(openMenu){
                    openContextMenu(newEventMarkup);
                    return true;
                }
                return false;
            }
        });

        view.setAgendaGridViewListener(new AgendaGridView.AgendaGridViewListener(){

            @Override
            public void onZoomStateChanged(int state) {
                // Only the end of a zoom is recorded, which starts the ZOOM_DELAY window.
                if(state == AgendaGridView.ZOOM_STATE_NOT_ZOOMING){
                    lastZoomEndedTime = System.currentTimeMillis();
                }
            }
        });
        return view;
    }

    /**
     * Create a layout manager to layout appointment in Agenda one day GridView
     */
    private AgendaGridViewRenderer createLayoutManager(final AgendaDay currentDay){
        // The minimum event duration comes from a resource and is passed to the renderer.
        int minEventDuration = getResources().getInteger(R.integer.min_agenda_event_duration);
        final AgendaGridViewRenderer layoutManager = new AgendaGridViewRenderer(minEventDuration);
        layoutManager.setLayoutListener(new AgendaGridViewRenderer.LayoutListener() {
            @Override
            public void OnPrepareLayout(AgendaGridViewRenderer renderer) {
                Log.d(getClass().getSimpleName(), "OnPrepareLayout -> " + currentDay.getDayTime().toString());
                // find appointment and update list
                if (layoutManager.getAppointments() == null) {
                    layoutManager.setAppointments(AgendaDataProvider.getAppointmentsForDay(AgendaActivity.this, currentDay.getDayTime(), true));
                }
            }

            @Override
            public void OnPerformLayout(AgendaGridViewRenderer renderer) {
                // hide the new event marker when the layout is performed
                newEventMarkup.hide();
            }

        });
        return layoutManager;
    }

    @Override
    protected String getPageId() {
        return getString(R.string.agenda_page_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agenda page is stored in history on each resume.
        storePageInHistory(false);
        Log.d(getClass().getSimpleName(), "onResume");
        newEventMarkup.hide();
        // Clearing every renderer's cached appointments forces a reload, so changes made while
        // away appear.
        for(AgendaGridViewRenderer model : viewsModels.values()){
            model.setAppointments(null);
        }
        // Only the current page is invalidated and re-laid out at once; the others reload when
        // they are prepared.
        views.acquire(currentDayIndex).invalidate();
        views.acquire(currentDayIndex).requestLayout();
    }


    /**
     * Maps pager positions to pooled grid views and reuses one renderer per position.
     */
    private class AgendaPageAdapter extends PagerAdapter {

        private List<AgendaDay> days;

        public AgendaPageAdapter(List<AgendaDay> showDays) {
            days = showDays;
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(getClass().getSimpleName(), "instantiateItem -> " + Integer.toString(position));
            AgendaGridView view = views.acquire(position);
            view.setCurrentDay(days.get(position));

            AgendaGridViewRenderer layoutManager;
            // Reuses the renderer built earlier for this position, so its appointments stay
            // cached.
            if(viewsModels.containsKey(position)){
                layoutManager = viewsModels.get(position);
            }
            else {
                layoutManager = createLayoutManager(days.get(position));
            }
            if(!viewsModels.containsKey(position)){
                viewsModels.put(position, layoutManager);
            }
            layoutManager.setView(view);

            // apply last setting before performing layout to avoid duplicate layout
            view.restoreSetting(currentAgendaGridConfig);

            // A pooled view may still be attached to a container from another position, so it is
            // detached before being added.
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            Log.d(getClass().getSimpleName(), "destroyItem -> " + Integer.toString(position));
            // Only detaches the renderer's view; the grid itself is not removed from the container
            // here.
            viewsModels.get(position).setView(null);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by the grid view itself, which instantiateItem returns.
            return view == object;
        }
    }

}
