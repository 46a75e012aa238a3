/*
 * Model contract over BaseModel exposing content types, config, info, records and an enabled flag;
 * withParams takes ModelParams and returns a ContentModel.
 */
package app.model2;

import java.util.Collection;
import java.util.List;

import params.ModelParams;
import base.BaseModel;
import config.ConfigBean;
import beans.InfoBean;
import beans.RecordBean;

public interface ContentModel extends BaseModel {
    Collection<ContentType> getItems();

    ConfigBean getConfig();

    ContentModel withParams(ModelParams params);

    InfoBean getInfo();

    List<RecordBean> getRecords();

    boolean isEnabled();
}
