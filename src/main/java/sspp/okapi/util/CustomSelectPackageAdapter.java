/*
 * Backs a package-selection list with one row per object in a JSON array. Each row shows the
 * package title and a premium line in the session currency. Row colouring and the details action
 * both read static state held by SelectPackageActivity: an upgrade marker, the customer's current
 * package id and the selected row index. Tapping a row's details button reads that row's packageId
 * and hands it to the activity, so the adapter must be created with a SelectPackageActivity as its
 * context.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Insurance.SelectPackageActivity;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CustomSelectPackageAdapter extends BaseAdapter implements View.OnClickListener {

    private Context ctx;
    private JSONArray data;
    /**
     * Holds the packageId of the most recently tapped details button; the listener of every row
     * writes to this one shared field.
     */
    int PackageId;

    /**
     * Widget references for one row; getView fills a fresh holder per call and stores it as the
     * row's tag.
     */
    public static class ViewHolder {
        CustomTextView txtPackageType;
        CustomTextView txtPackageName;
        CustomImageButton btn;
        LinearLayout ll_main;
    }

    public CustomSelectPackageAdapter(Context ctx, int count, JSONArray data) {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's JSON object serialized as a string, or null after printing the
        // exception when the position holds no object.
        try {
            return data.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View convertView = inflater.inflate(
                R.layout.template_package_detail, parent, false);
        convertView.setTag(holder);


        holder.txtPackageType = convertView.findViewById(R.id.txtPackageType);
        holder.txtPackageName = convertView.findViewById(R.id.txtPackageName);
        holder.btn = convertView.findViewById(R.id.btn_Details);
        holder.ll_main=convertView.findViewById(R.id.ll_Name);

        // Upgrade mode is signalled by a non-null old premium amount; in that mode the row for the
        // customer's current package is greyed.
        if (SelectPackageActivity.oldPremiumAmount != null) //Upgrade Package
        {
            try {
                if (SelectPackageActivity.ProductPackageId == data.getJSONObject(pos).getInt("packageId")) {
                    convertView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_400));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the grey check, so a row that is both the current package and the selected
        // one ends up with the pressed colour.
        if (SelectPackageActivity.selectedPackage == pos) {
            convertView.setBackgroundColor(ctx.getResources().getColor(R.color.pressed_color));
        }
        holder.btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Reads packageId at tap time from the position captured by this row's
                    // listener, so the id matches the button tapped even though the field is
                    // shared.
                    PackageId = data.getJSONObject(pos).getInt("packageId");

                    ((SelectPackageActivity) ctx).callGetCustomerRegisteredPackageBenefits(PackageId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // If Title is missing, the exception skips both texts and the row keeps the layout's
            // default text.
            holder.txtPackageName.setText(data.getJSONObject(pos).getString("Title"));
            // Joins the premium label, the currency and the formatted premium with single spaces.
            holder.txtPackageType.setText(ctx.getString(R.string.title_premium_amount)+" "+SessionManager.getCurrencyReceived(ctx)+" " +UtilHelper.FormatDouble(data.getJSONObject(pos).getString("premium")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }
}
