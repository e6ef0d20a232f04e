/*
 * Turns two parallel string lists, names and image URLs, into rows showing a name and a profile
 * image, reusing convertView when the list supplies one. The URL for a row is read at the same
 * index as its name, so the URL list must be at least as long as the names list that ArrayAdapter
 * counts.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class CustomListviewAdpater extends ArrayAdapter<String> {

	List<String> Names;
	List<String> Imageurls;
	private Context ctx;
	ImageLoader imageLoader;

	/**
	 * Sets neither Names nor Imageurls, both of which getView reads.
	 */
	public CustomListviewAdpater(Context context, int resource) {
		super(context, resource);
		ctx = context;
	}

	public CustomListviewAdpater(Context context, int resource,
			List<String> names, List<String> imageurl) {
		// names becomes the ArrayAdapter's item list, so getCount is the size of names.
		super(context, resource, names);
		ctx = context;
		Names = names;
		Imageurls = imageurl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			LayoutInflater li = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.listview_items_for_agents_details, null);
		}

		// A new loader is built on every row draw; images in this method go through
		// UtilHelper.LoadImage.
		imageLoader = new ImageLoader(ctx);

		CustomTextView Name = (CustomTextView) view
				.findViewById(R.id.Agent_Name);

		// An empty URL skips loading and clears the image view; a null URL
		// throws NullPointerException.
		ImageView imgProfile = (ImageView) view
				.findViewById(R.id.ProfileImage);
		if (Imageurls.get(position).length() > 0) {

			UtilHelper.LoadImage(ctx, Imageurls.get(position), imgProfile, true);
		} else {
			imgProfile.setImageDrawable(null);
		}

		Name.setText(Names.get(position));
		return view;
	}

}
