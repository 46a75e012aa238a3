/*
 * Region node with an id, parent, name, code and level. It also has optional name and id slots
 * from province down to street, which toString joins into one label. The JSON constructor accepts
 * two key layouts and fills only the node fields.
 */
package app.gift.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RegionInfo implements Serializable {
    public Long id;
    public Long parentId;
    public String name;
    public Long code;
    public Integer level;

    public Long provinceId; //省Id
    public String provinceName;
    public Long cityId; //市Id
    public String cityName;
    public Long districtId; //区、县Id
    public String districtName;
    public Long streetId; //街道id
    public String streetName;

    public RegionInfo() {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Names are joined with no separator and empty ones are skipped: province "A", no city and
        // district "C" give "AC".
        if (!TextUtils.isEmpty(provinceName)) {
            sb.append(provinceName);
        }
        if (!TextUtils.isEmpty(cityName)) {
            sb.append(cityName);
        }
        if (!TextUtils.isEmpty(districtName)) {
            sb.append(districtName);
        }
        if (!TextUtils.isEmpty(streetName)) {
            sb.append(streetName);
        }
        return sb.toString();
    }

    public RegionInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            code = jsonObj.optLong("code");
            // A positive code selects the id/name layout. Otherwise the area_id/area_name layout
            // is used, level is read and code is set equal to id; for example, area_id 7 with no
            // code gives id 7 and code 7.
            if (code > 0) {
                id = jsonObj.optLong("id");
                name = jsonObj.optString("name");
                parentId = jsonObj.optLong("parent_id");
            } else {
                id = jsonObj.optLong("area_id");
                name = jsonObj.optString("area_name");
                parentId = jsonObj.optLong("parent_id");
                level = jsonObj.optInt("level");
                code = id;
            }
        }
    }
}
