/*
 * Shows Site rows with an image, journal name, update style, a publication-date line and a collect
 * button. Each bind posts an UpdateSiteButtonTask to the button and attaches an ItemClickAction to
 * it. A click elsewhere on the row opens the site detail screen through SiteClickListener. On
 * construction the adapter reads the add-site listener out of the SDK's API instance by reflection
 * and keeps it in the public addSiteListener field.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnAddSiteListener;
import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Site;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import util.StringUtils;

public class SiteListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Site> sites = new ArrayList<>();
    /**
     * Stays null if the API instance's class declares no field named "onAddSiteListener" or if the
     * field cannot be read; the exception is only printed.
     */
    public OnAddSiteListener addSiteListener;

    public SiteListAdapter(Context context, List<Site> sites) {
        this.context = context;
        this.sites = sites;
        DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
        // getDeclaredField looks only at this runtime class, so the field must be declared on the
        // implementation class itself, not on a superclass.
        Class zhApiInstance = dramelorApi.getClass();
        // The listener is only held privately by the API instance, so read it reflectively
        try {
            Field field = zhApiInstance.getDeclaredField("onAddSiteListener");
            field.setAccessible(true);
            addSiteListener = (OnAddSiteListener) field.get(dramelorApi);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SiteHolder adapterHolder = (SiteHolder) holder;
        Site site = sites.get(position);
        ImageLoader.getInstance().displayImage(site.getImage_url(), adapterHolder.siteImage);
        adapterHolder.nameView.setText(site.getJournal_cn());
        // TextUtils.isEmpty is true for both null and "", so a missing update style or mode shows
        // as empty text rather than "null".
        adapterHolder.modeView.setText(TextUtils.isEmpty(site.getUpdate_style()) ? "" : site.getUpdate_style());
        adapterHolder.dateView.setText(StringUtils.newBuilder("出版日期：")
                .append(TextUtils.isEmpty(site.getUpdate_mode()) ? "" : site.getUpdate_mode()).toString());
        // The button update is posted rather than run now, so it runs later on the UI thread,
        // after this bind returns.
        adapterHolder.collectButton.post(new UpdateSiteButtonTask(this,site,adapterHolder));
        // The position is captured at bind time, together with the holder and Site.
        adapterHolder.collectButton.setOnClickListener(new ItemClickAction(this,adapterHolder,site,position));
        adapterHolder.itemView.setOnClickListener(new SiteClickListener(this,site));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflaterView = LayoutInflater.from(context).inflate(R.layout.zh_item_sitelist, parent, false);
        SiteHolder adapterHolder = new SiteHolder(inflaterView);
        return adapterHolder;
    }

    public static class SiteHolder extends RecyclerView.ViewHolder {

        public TextView modeView;
        public TextView nameView;
        public TextView dateView;
        public ImageView siteImage;
        public Button collectButton;


        public SiteHolder(@NonNull View itemView) {
            super(itemView);
            modeView = itemView.findViewById(R.id.tv_site_mode);
            nameView = itemView.findViewById(R.id.tv_site_name);
            dateView = itemView.findViewById(R.id.tv_site_date);
            collectButton = itemView.findViewById(R.id.bt_collent);
            siteImage = itemView.findViewById(R.id.imageurl);
        }
    }
}
