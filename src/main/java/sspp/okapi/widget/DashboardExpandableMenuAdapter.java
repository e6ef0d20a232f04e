/*
 * Feeds an expandable dashboard menu. Groups come from the header list, and each group's children
 * come from a map keyed by the header model. Group rows are inflated fresh on every call and show
 * an icon and title. They also show an expand arrow when the header has children, or a
 * message-count badge with a click to the inbox for the Messages entry. Child rows reuse recycled
 * views and show only the menu name. Ids are positions, so they are not stable.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import sspp.okapi.R;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.session.SessionManager;

public class DashboardExpandableMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Order here defines the group positions used by every get method.
     */
    private List<DashboardMenuModel> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<DashboardMenuModel, List<DashboardMenuModel>> listDataChild;

    public DashboardExpandableMenuAdapter(Context context, List<DashboardMenuModel> listDataHeader,
                                          HashMap<DashboardMenuModel, List<DashboardMenuModel>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public DashboardMenuModel getChild(int groupPosition, int childPosititon) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition).menuName;

        // A recycled view is reused as is; only a missing one is inflated, without a parent.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_view_child, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))==null? 0:this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();//groups without child menus have no entry in the map

    }

    @Override
    public DashboardMenuModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final String headerTitle = getGroup(groupPosition).menuName;
        // Drawable resource id set on the icon view below.
        final int icon= getGroup(groupPosition).icon;
         ViewHolder holder = new ViewHolder();
        // the header view is always inflated anew so the holder is filled every time
        LayoutInflater infalInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.nav_view_header,
                null);
        holder.rl_mainLayout= (RelativeLayout) convertView.findViewById(R.id.rl_mainLayout);
        holder.lblListHeader =   (TextView) convertView.findViewById(R.id.lblListHeader);
        holder.btnMessageNoticesCount=(Button) convertView.findViewById(R.id.btnMessageNoticesCount);
        holder.img_Icon =(ImageView) convertView.findViewById(R.id.img_Icon);
        holder.img_Arrow =(ImageView) convertView.findViewById(R.id.img_Arrow);
        // The tag holds the group position, not the holder.
        convertView.setTag(groupPosition);

        holder.img_Icon.setImageResource(icon);
        holder.img_Arrow =(ImageView) convertView.findViewById(R.id.img_Arrow);

       // Headers with children show an up or down arrow depending on expansion and never show the
       // badge.
       if ( getGroup(groupPosition).hasChildren) {
           if (isExpanded) {
             holder.img_Arrow.setImageResource(R.drawable.ic_expand_less);
           } else {
               holder.img_Arrow.setImageResource(R.drawable.ic_expand_more);
           }
           holder.img_Arrow.setVisibility(View.VISIBLE);
           holder.btnMessageNoticesCount.setVisibility(View.GONE);
      }
       else{ if(getGroup(groupPosition).menuName.equalsIgnoreCase(context.getResources().getString(R.string.title_cst_act_bar_messages))) {
                holder.btnMessageNoticesCount.setVisibility(View.VISIBLE);
                holder.btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(context)));
                     holder.rl_mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the inbox through the adapter's context.
                            Intent intent = new Intent(DashboardExpandableMenuAdapter.this.context, MessagesInbox.class);
                            context.startActivity(intent);
                       }
                    });
            }else{holder.btnMessageNoticesCount.setVisibility(View.GONE);}

               // A childless header never shows an arrow, whether or not it is Messages.
               holder.img_Arrow.setVisibility(View.GONE);

        }
        holder.lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    /**
     * Holds a header row's views for the duration of a single getGroupView call.
     */
    public static class ViewHolder {
        RelativeLayout rl_mainLayout;
        TextView lblListHeader;
        Button btnMessageNoticesCount;
        ImageView  img_Icon,img_Arrow;
    }
}
