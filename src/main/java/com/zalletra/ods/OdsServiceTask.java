package com.zalletra.ods;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zalletra.activity.MainActivity;
import com.zalletra.statics.Id;
import com.teldatec.ods.io.ODSRequest;
import com.teldatec.ods.io.ODSRequestManager;
import com.teldatec.ods.io.ODSResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Une AsyncTask qui lance les <code>ODSRequest</code> 
 * et décharge dans l'<code>OdsServicetaskListener</code> la réponse <code>ODSResponse</code>.
 *
 */
public class OdsServiceTask extends AsyncTask<ODSRequest, Void, Void> {

	/**
	 * Le listener de la tâche, il reçoit en retour sa réponse de l'ods
	 */
	private final OdsServiceTaskListener listener;
	/**
	 * L'objet qui appel la tâche, il peut posséder l'interface <code>Context</code>
	 */
	private final Object caller;
	/**
	 * true si la tâche est en cours
	 */
	private boolean running;
	/**
	 * true si l'utilisateur souhaite annuler la tâche
	 */
	private boolean canceled;
	
	/**
	 * L'url du serveur ODS
	 */
	public String url;
	/**
	 * Constructeur de la tâche
	 * @param listener
	 * 		Le listener de la tâche, il reçoit en retour sa réponse de l'ods
	 * @param caller
	 * 		L'objet qui appel la tâche, il peut posséder l'interface <code>Context</code>
	 */
	public OdsServiceTask(OdsServiceTaskListener listener, Object caller) {
		this.listener = listener;
		this.caller = caller;
	}
	
	@Override
	protected Void doInBackground(ODSRequest... listReq) {
		running = true;
		// Empty input or a missing listener ends the task without any callback.
		if (listReq==null || listReq.length == 0) return null;
		
		if (listener == null) return null;
		
		// Being offline only reports an error. The requests are still sent, so errorTask can be
		// followed by endTask or by another errorTask.
		if (!isOnline()) {
			listener.errorTask("Pas de connexion internet");
		}
		
		try {
			// Every listener call below runs on the background thread, not the UI thread.
			ODSRequestManager ods = getOdsRequestManager();

			for (ODSRequest request : listReq) {
				if (request!=null) ods.add(request);
			}
			
			List<ODSResponse> listRep = ods.send();
			
			// A count mismatch also comes from null entries, which count in listReq.length but are
			// not sent. E.g. with 3 requests, one of them null, and 2 replies, each non-null
			// request gets a built response with its own serial, the first reply's state (501 when
			// there are no replies) and an error map.
			if (listRep == null || listRep.size() <= 0 || listRep.size() != listReq.length) {
				for (ODSRequest request : listReq) {
					if (request!=null) {
						ODSResponse response = new ODSResponse();
						response.setSerial(request.getSerial());
						if (listRep != null && listRep.size() > 0)
							response.setState(listRep.get(0).getState());
						else
							response.setState(501);

						Map<String, String> mapParam = new HashMap<String, String>();
						mapParam.put("error", "intern error : no connection");
						response.setMap(mapParam);
						Log.v("DrateTro",
								"[OdsServiceTask] ODS rep ["
										+ response.getSerial() + "] !!VIDE!! <<< response=["
										+ response + "]");
						if (!canceled) {
							this.listener.endTask(response, this.caller);
						} else {
							this.listener.canceledTask(response);
						}
					}
				}
			}
			else {
				for (int i=0; i<listRep.size(); i++) {
					ODSResponse response = listRep.get(i);
					if (listReq.length==1 && (response.getState()!=200 || response.getState()!=0)) {
						response.setSerial(listReq[0].getSerial());
					}
					Log.v("DrateTro",
							"[OdsServiceTask] ODS rep ["
									+ response.getSerial() + "] <<< response=["
									+ response + "]");
					// canceled is read for each response, so cancelling mid-loop sends the
					// remaining responses to canceledTask.
					if (!canceled){
						this.listener.endTask(response, this.caller);
					} else {
						this.listener.canceledTask(response);
					}
				}
			}
		}
		catch (Exception e) {
			this.listener.errorTask(e.toString());
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// running is reset only here, after doInBackground returns, including after its early
		// returns.
		running = false;
	}
	
	/**
	 * Annule la tâche en cours, à la fin de la tâche le <b>listener</b> sera averti via la méthode <code>canceledTask</code>
	 * de l'interface <code>OdsServiceTaskListener</code>
	 * @see OdsServiceTaskListener#canceledTask(ODSResponse)
	 * @param canceled
	 * 		true si l'utilisateur souhaite annuler la tâche
	 */
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
	
	/**
	 * Indique l'état de la tâche
	 * @return
	 * 		true si la tâche est en cours, false sinon
	 */
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Appel le gestionnaire de téléphone 
	 * @return
	 * 		true si le téléphone à accé à un réseau internet, ou s'il n'y a aucun contexte pour le savoir
	 */
	public boolean isOnline() {
		// Même contexte que getOdsRequestManager
		Context context = (MainActivity.self == null && caller instanceof Context) ? (Context) caller : MainActivity.self;
		if (context == null) return true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Retourne le gestionnaire de requête
	 * @return
	 */
	private ODSRequestManager getOdsRequestManager() {
		Context context = MainActivity.self;
		// MainActivity.self comes first, and caller is used only when it is a Context. Without any
		// context the app version and mobile id are empty.
		if (context == null && caller instanceof Context) {
			context = (Context) caller;
		}
		
		String versionValue = "";
		if (context != null) {
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 
						PackageManager.GET_META_DATA);
				versionValue = "" + pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		String mobileId = (context != null)? Id.getId(context):"";
		String odsMarqueMobile = Build.MANUFACTURER;
		String odsModeleMobile = Build.MODEL;
		String odsOsNameMobile = "" + Build.VERSION.SDK_INT;
		String odsOsVersionMobile = Build.VERSION.RELEASE;
		// url must be set before execute; it is passed as both arguments.
		ODSRequestManager ods = new ODSRequestManager(url, url);
		ods.setTimeout(10000);
		ods.setOdsAppVersion(versionValue);
		ods.setOdsMarqueMobile(odsMarqueMobile);
		ods.setOdsMobileId(mobileId);
		ods.setOdsModeleMobile(odsModeleMobile);
		ods.setOdsOsNameMobile(odsOsNameMobile);
		ods.setOdsOsVersionMobile(odsOsVersionMobile);
		return ods;
	}
}
