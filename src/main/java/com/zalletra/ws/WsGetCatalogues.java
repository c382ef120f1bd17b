package com.zalletra.ws;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zalletra.activity.MainActivity;
import com.zalletra.bean.DataManager;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.common.utile.Tools;
import com.dratetro.bean.Catalogue;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to get catalogues from ws.
 * This class is a singleton.
 */
public class WsGetCatalogues {
    /**
     * get catalogue event listener.
     */
    public interface WsGetCataloguesListener {
        /**
         * Event called when there is a response from ws.
         * @param catalogues catalogues recovered or null if error during recovering.
         * @param errorMessage error message or null if no error during catalogues recovering.
         */
        void onWsGetCataloguesResults(List<Catalogue> catalogues, String errorMessage);
        void onDownloadFailed();
        void onNoConnectionFound();
    }
    
    /**
     * Instance of this singleton.
     */
    private static WsGetCatalogues wsGetCatalogues = null;
    
    /**
     * Application context field.
     */
    private final Context context;
    
    /**
     * Url of the webservice to get ws.
     */
    private final String url = com.zalletra.utils.Constantes.URL_CATALOGUES;
    
    /**
     * Indicates if this instance is in execution or not.
     */
    private boolean isrunning = false;
    
    /**
     * Task managing request to web service and managing result.
     */
    private AsyncTask<Void, Void, String> task;

    // async-http 1.4.4 holds a handler weakly until its callback runs on the main thread: it is kept here until then
    private AsyncHttpResponseHandler handler;
    
    /**
     * Constructor.
     * @param context application context.
     */
    private WsGetCatalogues(Context context) {
        this.context = context;
    }
    
    /**
     * Get the instance of this singleton class.
     * @param context application context.
     * @return the instance of this class.
     */
    public static synchronized WsGetCatalogues getInstance(Context context) {
        // The first caller's context is kept for the life of the process and contexts passed in
        // later calls are ignored, so pass an application context.
        if (wsGetCatalogues == null) {
            wsGetCatalogues = new WsGetCatalogues(context);
        }
        return wsGetCatalogues;  
    }
    
    /**
     * Launch the request to web service.
     */
    public void StartRequest(final WsGetCataloguesListener listener) {
        // Without a network the listener is told at once and isrunning is left unchanged.
        if (!ConnectionHelper.isNetworkAvailable(context)) {
        	listener.onNoConnectionFound();
        } else if(!isrunning) {
        	final AsyncHttpClient client = new AsyncHttpClient();
        	
        	// Each handler path below resets this flag once it has called the listener.
        	isrunning = true;
            
            client.get(url, handler = new AsyncHttpResponseHandler() {
            	@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// On failure the listener gets a null list with the error text first, then
					// onDownloadFailed.
					listener.onWsGetCataloguesResults(null, error.toString());
					listener.onDownloadFailed();
					isrunning = false;
				}            	
            	
            	@Override
            	public void onSuccess(String content) {
            		Log.d("StartRequest", "the content is " + content);
            		
            		try {
                    	List<Catalogue> catalogues = new ArrayList<Catalogue>();
                    	
                    	// An empty array gives an empty, non-null list. Any parsing or cast error
                    	// goes to the catch and is reported as one error for the whole response.
                    	JSONArray dataAnswerArray = new JSONArray(content);
                    	
                    	for (int i = 0; i < dataAnswerArray.length(); ++i) {
                    		JSONObject dataAnswer = dataAnswerArray.getJSONObject(i);
                    		
                    		Catalogue catalogue;
                    		
                    		// The cast needs "id" to be a JSON integer. Catalogues saved before a
                    		// failing entry stay on disk.
                    		Integer id = (Integer) dataAnswer.get("id");
                    		
                    		/*
                    		 * check if a catalogue file already exists then don't save
                    		 * the current catalogue recovered from JSON WS.
                    		 */
							File file = new File(MainActivity.cataloguePath + File.separator + "files/Catalogues/catalogue_" + id + "/catalogue.data");
							
                    		// Catalogues already stored are skipped, so the returned list holds
                    		// only newly saved ones.
                    		if (!file.exists()) {
                    			// Creates the catalogue directory before Save() runs.
                    			new File(MainActivity.cataloguePath + File.separator + "files/Catalogues/catalogue_" + id).mkdirs();
                    			
                    			catalogue = new Catalogue();
                        		
                        		catalogue.setId(id);
                        		catalogue.setTitle(dataAnswer.get("title").toString());
                        		
                        		// Tablets get the full picture URL and other devices get the
                        		// thumbnail.
                        		String pictureType = Tools.isTablet(context) ? "picture" : "picture_thumbnail";
                        		
                        		catalogue.setUrlCover((String) dataAnswer.get(pictureType));

                        		/*
            					 * The size may be given as an Integer or as a Double.
            					 */
            					Object size = dataAnswer.get("size");

            					// Any other type, such as a Long for values beyond the int range,
            					// leaves the size unset.
            					if (size instanceof Integer) {
            						catalogue.setSize((Integer) size);
            					} else if (size instanceof Double) {
            						catalogue.setSize(((Double) size).floatValue());
            					}

                        		catalogue.setDate(dataAnswer.get("date").toString());
                        		catalogue.setWsGetCataloguePages(new WsGetCataloguePages(context));
                        		
                        		catalogue.setRootPath(MainActivity.cataloguePath + File.separator + "files/Catalogues/catalogue_" + catalogue.getId());
                        		
                        		catalogue.Save();
                        		
                        		catalogues.add(catalogue);
                    		}
                    	}
                    	
                    	listener.onWsGetCataloguesResults(catalogues, null);
                    	
                    	isrunning = false;
                    } catch (Exception e) {
                    	listener.onWsGetCataloguesResults(null, e.toString());
                        isrunning = false;
                    }      		
            	}
            });
        }           
    }
    
    /**
     * Only the flag is cleared. A request already sent still calls its listener when it completes.
     */
    public void Stop() {
    	isrunning = false;
    }
    
    public boolean isRunning() {
		return isrunning;
	}

	/**
     * Load all available catalogues from local storage.
     */
    public static void loadLocalCatalogues() {
    	// If the directory is missing, the DataManager list is left as it is. Otherwise it is
    	// replaced by a fresh list before loading.
    	if (new File(MainActivity.cataloguePath + File.separator + "files/Catalogues").exists()) {
    		DataManager.getInstance().setCatalogues(new ArrayList<Catalogue>());
    		
    		File[] files = new File(MainActivity.cataloguePath + File.separator + "files/Catalogues").listFiles();
			
			for (File file : files) {
				if (new File(file.getPath() + File.separator + "catalogue.data").exists()) {
					
					try {
						// Each file is read on its own, so an unreadable one is logged and skipped
						// while the others still load.
						ObjectInputStream is = new ObjectInputStream(new FileInputStream(file.getPath() + File.separator + "catalogue.data"));
						
						Catalogue catalogue = (Catalogue) is.readObject();
						
						is.close();
						
						// The cover bitmap is decoded only when a cover path is set.
						if( catalogue.getPathCover() != null )
							catalogue.setBmpCover(BitmapFactory.decodeFile(catalogue.getPathCover()));
						
						DataManager.getInstance().getCatalogues().add(catalogue);
						
					} catch (Exception e) {
						Log.e("WsGetCatalogues", "Load catalogues", e);
					}
					
				}
				
			}
    		
    	}

    }

}
