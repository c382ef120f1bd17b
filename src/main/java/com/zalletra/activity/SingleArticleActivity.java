/*
 * Shows a single article: onCreate inflates a layout into the inherited mainLayout and requests
 * the article for the intent's "idArticle" from OdsServiceImpl, and repArticle then places an
 * ArticleFragment for the returned article into that layout.
 */
package com.zalletra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.zalletra.common.networks.WsRequestParams;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.fragments.base.ArticleFragment;
import com.zalletra.ods.OdsServiceImpl;
import com.zalletra.ods.listener.OdsArticleListener;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

public class SingleArticleActivity extends MainActivity implements OdsArticleListener {
    private View fragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            // If the intent has no extras, getExtras returns null and this line throws.
            final String idArticle = (String) i.getExtras().get("idArticle");
            LayoutInflater inflater = LayoutInflater.from(SingleArticleActivity.this);
            View theInflatedView = inflater.inflate(R.layout.single_article, mainLayout, false);
            Screen.adapt(this, theInflatedView);
            mainLayout.addView(theInflatedView);
            fragmentView = theInflatedView.findViewById(R.id.single_article_layout);
            WsRequestParams params = new WsRequestParams();
            params.put("idArticle", idArticle);
            // This activity is passed as the listener, so the answer arrives through repArticle.
            OdsServiceImpl.getInstance().getArticle(this, params);
        } else {
            finish();
        }
    }

    @Override
    public void changeMainContent(Fragment fragment, boolean addToBackStack, String fragment_tag) {
    }

    @Override
    public void repArticle(final CarnetModeConcrete article) {
        // The fragment and view changes are posted to the UI thread, so repArticle can be called
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rubric carries only the article's rubric name and a fixed grey colour.
                RubriqueConcrete rub = new RubriqueConcrete();
                rub.setNom(article.getRubrique());
                rub.setColor(Color.GRAY);
                ArticleFragment f = ArticleFragment.newInstance(article, rub);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.single_article_layout, f);
                fragmentView.setVisibility(View.VISIBLE);
                fragmentView.setFocusable(false);
                transaction.commit();
                // Runs the committed replace at once instead of waiting for the next pass of the
                // main thread.
                getSupportFragmentManager().executePendingTransactions();
            }
        });

    }
}
