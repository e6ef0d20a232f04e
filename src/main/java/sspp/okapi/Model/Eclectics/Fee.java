/*
 * Reads the fee settings for a transfer. Agent, Sender and Receiver each carry Percentage and
 * Fixed strings, and Constraint carries Floor and Ceiling strings; each is wrapped in the util
 * tuple types. ToJSON builds a new object from the tuples' own ToJSON output under the same four
 * keys.
 */
package sspp.okapi.Model.Eclectics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.util.ConstraintTuple;
import sspp.okapi.util.FeeTuple;

public class Fee {

private ConstraintTuple Constraint;
private FeeTuple Agent;
private FeeTuple Sender;
private FeeTuple Receiver;

/**
 * All four sub-objects and their string keys are required, and the first missing one ends
 * construction with JSONException.
 */
public Fee(JSONObject jsonObject) throws JSONException {
	setAgent(jsonObject.getJSONObject("Agent"));
	setSender(jsonObject.getJSONObject("Sender"));
	setReceiver(jsonObject.getJSONObject("Receiver"));
	setConstraint(jsonObject.getJSONObject("Constraint"));
}

public JSONObject ToJSON() throws JSONException {
	JSONObject params = new JSONObject();
	JSONArray tuples = new JSONArray();
	params.put("Constraint", Constraint.ToJSON());
	params.put("Agent", Agent.ToJSON());
	params.put("Sender", Sender.ToJSON());
	params.put("Receiver", Receiver.ToJSON());
	tuples.put(params.toString());
	return params;
}

public ConstraintTuple getConstraint() {
	return Constraint;
}

/**
 * Unlike the getters, the setters take the raw JSON sub-object and build the tuple themselves.
 */
public void setConstraint(JSONObject constraint) throws JSONException {
	Constraint = new ConstraintTuple<>(constraint.getString("Floor"), constraint.getString("Ceiling"));
}

public FeeTuple getAgent() {
	return Agent;
}

public void setAgent(JSONObject agent) throws JSONException {
	Agent = new FeeTuple<>(agent.getString("Percentage"), agent.getString("Fixed"));
}

public FeeTuple getSender() {
	return Sender;
}

public void setSender(JSONObject sender) throws JSONException {
	Sender = new FeeTuple<>(sender.getString("Percentage"), sender.getString("Fixed"));
}

public FeeTuple getReceiver() {
	return Receiver;
}

public void setReceiver(JSONObject receiver) throws JSONException {
	Receiver = new FeeTuple<>(receiver.getString("Percentage"), receiver.getString("Fixed"));
}
}
