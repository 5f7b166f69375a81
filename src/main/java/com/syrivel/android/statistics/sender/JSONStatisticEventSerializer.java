/*
 * Wraps the caller's stream in a single JsonWriter. It writes the device header from preferences,
 * then one object per event in list order, each field written straight to the stream. The output
 * grows with the list; the writer's memory does not.
 */
package com.syrivel.android.statistics.sender;

import android.content.Context;
import android.util.JsonWriter;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.StatisticEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes a stats report as UTF-8 JSON, streamed so a large queue is never held twice in memory:
 * {"device_id": .., "device_family": .., "events": [{"action": .., "action_from": .., ...}]}.
 * A missing value is written as null.
 */
public class JSONStatisticEventSerializer {

    private final Context context;

    public JSONStatisticEventSerializer(Context context) {
        this.context = context;
    }

    /**
     * The stream is flushed, not closed.
     */
    public void serialize(List<StatisticEvent> events, OutputStream out) throws IOException {
        // The writer is never closed, because closing it would also close out; the flush at the
        // end pushes out what is buffered instead.
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writer.beginObject();
        // The device id and family come from preferences at write time, not from the events, so
        // every event in one report shares them.
        writer.name("device_id").value(ContainerPreferencesKt.getDeviceUuid(context));
        writer.name("device_family").value(ContainerPreferencesKt.getDeviceFamily(context));
        // An empty list still gives a valid report with "events": [].
        writer.name("events").beginArray();
        for (StatisticEvent event : events) {
            writer.beginObject();
            // JsonWriter.value writes JSON null for a null string, which is how a missing field
            // appears in the output.
            writer.name("action").value(event.getAction());
            writer.name("action_from").value(event.getActionFrom());
            writer.name("action_parameter1").value(event.getActionParameter1());
            writer.name("action_parameter2").value(event.getActionParameter2());
            writer.name("application_version").value(event.getApplicationVersion());
            writer.name("application_version_number").value(event.getApplicationVersionNumber());
            // eventTime, seconds since the epoch as text, goes out under creation_time as a JSON
            // string, not a number.
            writer.name("creation_time").value(event.getEventTime());
            writer.name("device_os_version").value(event.getDeviceOsVersion());
            writer.name("internet_access_type").value(event.getInternetAccessType());
            writer.name("locale").value(event.getLocale());
            writer.name("session_id").value(event.getSessionId());
            writer.name("user_id").value(event.getUserId());
            writer.endObject();
        }
        // If an IOException interrupts the loop, out is left holding a partial, unterminated JSON
        // document.
        writer.endArray();
        writer.endObject();
        // Without this flush, the tail of the report could stay in the OutputStreamWriter's buffer
        // and never reach out.
        writer.flush();
    }
}
