/*
 * Builds the rows of the overdraft slab list from a JSONArray. Each element is an object, and its
 * row is one line of text that joins the maximum amount and the transaction range with localized
 * words. The count, the item and the id all come straight from the array index, so the adapter
 * holds no state apart from the context and the array.
 */
package sspp.okapi.OverDraft

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import org.json.JSONArray

import sspp.okapi.R
import sspp.okapi.widget.CustomTextView

class AdapterOverDraftLimits(ctx: Context?, data: JSONArray) : BaseAdapter() {

    /**
     * getView dereferences this with !!, so passing a null context makes the first row throw.
     */
    var context: Context? = ctx

    var Data: JSONArray = data


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // a new row is inflated for every call
        val holder = ViewHolder()
        val inflater = context!!
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null parent the inflated row gets no layout params from the list; the sizes in
        // the row layout are applied only when the list lays it out.
        val view = inflater.inflate(R.layout.single_row_over_draft_limits, null)

        holder.txtOverDraftLimits = view.findViewById<View>(R.id.txtOverDraftLimits) as CustomTextView

        // For an element with MaxOverDraftAmount 500, NoOfTransactionStartLimit 1 and
        // NoOfTransactionEndLimit 10, the text is the upto string, 500, the for string, 1, the to
        // string, 10 and then the literal "transactions", all separated by single spaces.
        // getString converts numeric values to text and throws if a key is missing.
        holder.txtOverDraftLimits!!.text = context!!.getString(R.string.upto) + " " +
                Data.getJSONObject(position).getString("MaxOverDraftAmount") + " " +
                context!!.getString(R.string.txt_for) + " " +
                Data.getJSONObject(position).getString("NoOfTransactionStartLimit") + " " +
                context!!.getString(R.string.txt_to) + " " +
                Data.getJSONObject(position).getString("NoOfTransactionEndLimit") + " transactions"

        return view
    }

    class ViewHolder {
        var txtOverDraftLimits: CustomTextView? = null

    }

    override fun getItem(position: Int): Any {
        // Returns the raw array element, which for this data is the slab's JSONObject.
        return Data.get(position)

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return Data.length()
    }


}
