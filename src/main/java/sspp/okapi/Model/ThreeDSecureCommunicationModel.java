/*
 * Carries 3-D Secure outcomes from the code that completes a check to whichever object registered
 * a listener. Callers get the one instance through getInstance, register with setListener or
 * setListenerEurope, and later call changeState or changeStateEurope. Each of those stores its
 * arguments in fields and then passes them on to its listener. The two paths share only the
 * Success field. Registering again replaces the earlier listener, and passing null turns that path
 * off.
 */
package sspp.okapi.Model;

/**
 * Singleton that forwards 3-D Secure results to the registered listeners.
 * {@link #changeState} notifies {@link OnCustomStateListener}, {@link #changeStateEurope}
 * notifies {@link OnCustomStateListenerEurope}; nothing happens while no listener is set.
 */
public class ThreeDSecureCommunicationModel {

    private static ThreeDSecureCommunicationModel mInstance;
    Boolean Success;
    String JWT;
    String CMPI;
    Boolean JwTValidationRequired;
    private boolean mState;
    private OnCustomStateListener mListener;
    private OnCustomStateListenerEurope mListenerEurope;
    String MD;
    String PaRes;

    private ThreeDSecureCommunicationModel() {
    }

    public static ThreeDSecureCommunicationModel getInstance() {
        // Created on the first call; every later call returns the same object.
        if (mInstance == null) {
            mInstance = new ThreeDSecureCommunicationModel();
        }
        return mInstance;
    }

    public void setListener(OnCustomStateListener listener) {
        this.mListener = listener;
    }

    public void setListenerEurope(OnCustomStateListenerEurope listener) {
        this.mListenerEurope = listener;
    }

    /**
     * newState is kept only for getState and is not passed to the listener. With no listener the
     * method returns before storing anything, so getState keeps its earlier value.
     */
    public void changeState(boolean newState, String JWT, String CMPI, boolean success, boolean JwTValidationRequired) {
        if (mListener != null) {
            mState = newState;
            this.CMPI = CMPI;
            this.JWT = JWT;
            this.Success = success;
            this.JwTValidationRequired = JwTValidationRequired;
            notifyStateChange();
        }
    }

    /**
     * MD and PaRes are stored and then passed with success to the Europe listener; without that
     * listener nothing is stored.
     */
    public void changeStateEurope(boolean success, String MD, String PaRes) {
        if (mListenerEurope != null) {
            this.MD = MD;
            this.PaRes = PaRes;
            this.Success = success;
            notifyStateChangeEurope();
        }
    }


    /**
     * Reflects the last changeState made while a listener was set, and is false before that.
     */
    public boolean getState() {
        return mState;
    }

    private void notifyStateChange() {
        // Reads the fields that changeState has just set, so the listener receives that call's
        // values, with the primitives boxed.
        mListener.stateChanged(Success, JWT, CMPI, JwTValidationRequired);
    }

    private void notifyStateChangeEurope() {
        mListenerEurope.stateChangedEurope(Success, MD, PaRes);
    }

    public interface OnCustomStateListener {
        void stateChanged(Boolean success, String JWT, String CMPI, Boolean JwTValidationRequired);
    }

    public interface OnCustomStateListenerEurope {
        void stateChangedEurope(Boolean success, String MD, String PaRes);
    }
}
