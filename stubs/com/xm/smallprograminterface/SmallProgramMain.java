// Stand-in for the maker's cross-promotion service (not available here): targets come from a JSON data file
// (system property smallprogram.data, default stubs/smallprogram.json); statistics are only logged.
package com.xm.smallprograminterface;

import android.content.Context;

import com.xm.smallprograminterface.view.SmallProgramView;
import com.xm.smallprograminterface.view.StatisticalReturnView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SmallProgramMain {
    private static final String TAG = "SmallProgramMain";
    private static SmallProgramMain instance;

    public static SmallProgramMain getInstance() {
        if (instance == null) {
            instance = new SmallProgramMain();
        }
        return instance;
    }

    // Hands view the targets of type by id, their ids in file order and the start position 0.
    public void init(Context context, String type, boolean flag, SmallProgramView view) {
        HashMap<Integer, HashMap<String, String>> map = new HashMap<>();
        ArrayList<Integer> positionList = new ArrayList<>();
        try {
            String data = new String(Files.readAllBytes(Paths.get(System.getProperty("smallprogram.data", "stubs/smallprogram.json"))), "UTF-8");
            JSONArray targets = new JSONObject(data).optJSONArray(type);
            for (int i = 0; targets != null && i < targets.length(); i++) {
                JSONObject target = targets.getJSONObject(i);
                int id = (Integer) target.remove("id");
                HashMap<String, String> values = new HashMap<>();
                for (Iterator<String> keys = target.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, target.getString(key));
                }
                map.put(id, values);
                positionList.add(id);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        view.addSmallProgram(map, positionList, 0);
    }

    public void statistics(Context context, String type, String keyName, String appId, String userName,
                           ArrayList<Integer> positionList, StatisticalReturnView callback) {
        String line = "statistics type=" + type + " keyName=" + keyName + " appId=" + appId
                + " userName=" + userName + " positionList=" + positionList;
        android.util.Log.i(TAG, line);
        if (callback != null) {
            callback.onSuccessStatistical(line);
        }
    }
}
