/*
 * Start screen: onCreate stores the screen size, asks for the rubric list and starts the catalogue
 * download, and onStart reloads catalogues saved on disk into DataManager. Control leaves for
 * HomeActivity through goToHome once the download succeeds, the retries run out or no network is
 * found, and initDownloaderFinished tells the home screen whether the download finished.
 */
package com.zalletra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.zalletra.bean.DataManager;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.network.DownloadManager;
import com.zalletra.ods.OdsServiceImpl;
import com.zalletra.ods.listener.OdsRubriqueListener;
import com.zalletra.utils.FileOperationsHelper;
import com.zalletra.utils.Screen;
import com.zalletra.ws.WsGetCatalogues;
import com.cytavex.meninvest.gl.R;
import com.dratetro.bean.Catalogue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends MainActivity implements WsGetCatalogues.WsGetCataloguesListener, OdsRubriqueListener {
    public static final String EXTRA_CAMPAIGN = "CAMPAIGN";
    private static final String TAG = SplashActivity.class.getSimpleName();
    private Context cxt;

    /**
     * Set in onCreate from the Screen helper; static, so they can be read without an instance.
     */
    public static int screenHeight;
    public static int screenWidth;
    private WsGetCatalogues.WsGetCataloguesListener wsGetCataloguesListener;

    //DOWNLOADER
    private WsGetCatalogues initDownloader = null;
    private boolean initDownloaderFinished = false;
    /**
     * Retry budget checked by counterDownload-- >= 0: after the first failure it passes at 2, 1
     * and 0, so three retries run and the fourth failure goes home.
     */
    private short counterDownload = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The title bar is removed before super.onCreate and setContentView, as
        // requestWindowFeature needs.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // Ajuste les dimensions utiles a l'affichage
        SplashActivity.screenHeight = Screen.getHeight(this);
        SplashActivity.screenWidth = Screen.getWidth(this);
        // Get Context
        cxt = getApplicationContext();
        wsGetCataloguesListener = this;
        DataManager.setmContext(this);
        OdsServiceImpl.getInstance().getRubriques(this);
        initDownloader = WsGetCatalogues.getInstance(this);
        DownloadManager.synchronise(this);
        // Adapt the UI
        Screen.adapt(this, findViewById(android.R.id.content));
        // Launch download of all startup datas
        if (ConnectionHelper.isNetworkAvailable(cxt)) {
            // Stop is called before each StartRequest, so a request already running is stopped
            // first.
            initDownloader.Stop();
            initDownloader.StartRequest(wsGetCataloguesListener);
        } else {
            // Without a network the home screen opens at once, with initDownloaderFinished still
            // false.
            goToHome();
        }
    }

    @Override
    public void changeMainContent(Fragment fragment, boolean addToBackStack, String fragment_tag) {
    }

    @Override
    protected void onStart() {
        // Each subfolder of files/Catalogues holding a catalogue.data is deserialized, and its
        // cover is decoded when a path is set. The list is replaced first, so a repeated onStart
        // does not add duplicates. Folders without the file are skipped, and any read error
        // silently drops that catalogue.
        if (new File(MainActivity.cataloguePath + File.separator + "files/Catalogues").exists()) {
            DataManager.getInstance().setCatalogues(new ArrayList<Catalogue>());
            for (File file : new File(MainActivity.cataloguePath + File.separator + "files/Catalogues").listFiles()) {
                if (new File(file.getPath() + File.separator + "catalogue.data").exists()) {
                    try {
                        ObjectInputStream is = new ObjectInputStream(new FileInputStream(file.getPath() + File.separator + "catalogue.data"));
                        Catalogue catalogue = (Catalogue) is.readObject();
                        is.close();
                        if (catalogue.getPathCover() != null)
                            catalogue.setBmpCover(BitmapFactory.decodeFile(catalogue.getPathCover()));
                        DataManager.getInstance().getCatalogues().add(catalogue);
                    } catch (Exception e) {
                    }
                }
            }
            DataManager.getInstance().sortCatalogues();
        }
        // On the first start, files are copied on a background thread so onStart is not held up.
        if (Tools.isFirstStart(SplashActivity.this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOperationsHelper.copyFolder("storeStuff/details", SplashActivity.this.cxt, false);
                }
            }).start();
        }
        Tools.getAppKeyHash(this);
        super.onStart();
    }

    public void goToHome() {
        // finish removes the splash, so going back does not return to it.
        startActivity(new Intent(this, HomeActivity.class).putExtra("initDownloaderFinished", initDownloaderFinished));
        finish();
    }

    @Override
    public void onWsGetCataloguesResults(List<Catalogue> catalogues,
                                         String error) {
        if (catalogues != null) {
            initDownloaderFinished = true;
            // Downloaded catalogues are appended to the list that onStart filled from disk.
            DataManager.getInstance().getCatalogues().addAll(catalogues);
            goToHome();
        } else {
            if (counterDownload-- >= 0) {
                initDownloader.Stop();
                initDownloader.StartRequest(wsGetCataloguesListener);
            } else {
                goToHome();
            }
        }

    }

    @Override
    public void onDownloadFailed() {
        // A failed download only loads the local catalogues; it does not navigate.
        WsGetCatalogues.loadLocalCatalogues();

    }

    @Override
    public void onNoConnectionFound() {
        onDownloadFailed();
    }

    @Override
    public void repRubrique(List<RubriqueConcrete> rubriqueList) {
        // A null list is ignored, so any rubric list already stored is kept.
        if (rubriqueList != null) {
            DataManager.getInstance().setRubricsList(rubriqueList);

        }
    }
}
