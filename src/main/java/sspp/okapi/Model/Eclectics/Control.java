/*
 * Maps one control JSON object to typed fields and back again. The constructor needs all five
 * keys, Type, Id, Order, PhysicalId and a nested Params object, and throws JSONException at the
 * first one that is missing or mistyped. Params is wrapped in a Param, and ToJSON writes the same
 * keys in the same order, handing Params to Param.ToJSON.
 */
package sspp.okapi.Model.Eclectics;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.util.CustomJsonStringer;

public class Control {
	private int Type;
	private String Id;
	private int Order;
	private String PhysicalId;
	private Param Params;

	/**
	 * Leaves Params null, so setParams must be called before ToJSON, which reads it.
	 */
	public Control() {

	}

	public Control(JSONObject jsonObject) throws JSONException {
     setType(jsonObject.getInt("Type"));
	 setId(jsonObject.getString("Id"));
	 setOrder(jsonObject.getInt("Order"));
	 setPhysicalId(jsonObject.getString("PhysicalId"));
	 setParams(new Param(jsonObject.getJSONObject("Params")));
	}

	public JSONObject ToJSON() throws JSONException {
		CustomJsonStringer control = new CustomJsonStringer();
		control.object();
		control.key("Type").value(getType());
		control.key("Id").value(getId());
		control.key("Order").value(getOrder());
		control.key("PhysicalId").value(getPhysicalId());
		control.key("Params").value(getParams().ToJSON());
		control.endObject();
		// Builds the text with the stringer and then reparses it into a new JSONObject.
		return new JSONObject(control.toString());
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getPhysicalId() {
		return PhysicalId;
	}

	public void setPhysicalId(String physicalId) {
		PhysicalId = physicalId;
	}

	public Param getParams() {
		return Params;
	}

	public void setParams(Param params) {
		Params = params;
	}
}
