package com.syrivel.android.qrcode.scantouserdata.parser;

import com.syrivel.common.json.JSONMap;
import com.syrivel.common.json.JSONParser;
import com.syrivel.domain.entity.userdata.ScanHistory;
import com.syrivel.domain.entity.userdata.TargetType;

import java.util.Date;

/**
 * Reads the scan service's answer, a JSON object: type (number), info, otherInfo, rawScan,
 * targetType (a TargetType name), targetId (number). The scan is dated now.
 */
public final class ScanHistoryParser {

    private ScanHistoryParser() {
    }

    public static ScanHistory parse(String json) throws Exception {
        JSONMap scan = new JSONParser().parse(json);
        return new ScanHistory(Integer.parseInt(scan.getString("type")), scan.getString("info"), scan.getString("otherInfo"),
                scan.getString("rawScan"), TargetType.fromString(scan.getString("targetType")),
                Integer.valueOf(scan.getString("targetId")), new Date());
    }
}
