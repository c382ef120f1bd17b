/*
 * Builds every server URL of the app by concatenation from one base, read once when the class is
 * initialised. Since every field is static final, the gl.server property must be set before
 * Constantes is first used; a later change has no effect. With no property set, the base is the
 * localhost default and URL_PANIER is that base followed by "/eshop/panier".
 */
package com.zalletra.utils;

/**
 * Adresses des serveurs de l'application. Une seule valeur réglable : GL_SERVER, l'adresse de base
 * du serveur (propriété système "gl.server"); toutes les URL en dérivent.
 */
public class Constantes {

	public static final String GL_SERVER = System.getProperty("gl.server", "http://localhost:8080");

	// Site e-shop : racine (les URL relatives du menu y sont ajoutées), panier, recherche
	public static final String GL_BASE_URL = GL_SERVER + "/eshop/";
	public static final String URL_PANIER = GL_BASE_URL + "panier";
	/**
	 * Ends with "q=", so callers append the search terms to it.
	 */
	public static final String ESHOP_BASE_SEARCH_URL = GL_BASE_URL + "recherche?q=";
	public static final String URL_ESHOP_MENU = GL_SERVER + "/eshop/menu.json";

	// Compte (même hôte que GL_BASE_URL : cookie GLLoginToken)
	public static final String GL_URL_LOGIN = GL_SERVER + "/login";
	public static final String GL_URL_MY_ACCOUNT = GL_SERVER + "/account";
	public static final String GL_URL_LASER_SMILE_CATALOG = GL_SERVER + "/smiles/catalog";
	/**
	 * Ends with "token=", so the token is appended: a token T gives GL_SERVER +
	 * "/smiles/points?token=T".
	 */
	public static final String GL_URL_LASER_POINT_NUMBER = GL_SERVER + "/smiles/points?token=";
	public static final String GL_BASE_URL_USER_INFOS = GL_SERVER + "/user/";
	/**
	 * Relative, with no leading slash, because GL_BASE_URL_USER_INFOS already ends with one.
	 */
	public static final String GL_ENDPOINT_URL_USER_INFOS = "infos";

	// Back office (URL complète, schéma compris); les requêtes ajoutent "/api/v2/..."
	public static final String GL_URL_BO_GALAK = GL_SERVER + "/bo";
	public static final String GL_ENDPOINT_PUSH_RICH_NOTIFICATION = "/api/v2/notifications/";

	// ODS, vidéos, catalogues, redimensionnement d'images, jeu concours
	public static final String URL_ODS = GL_SERVER + "/ods";
	public static final String URL_VIDEOS = GL_SERVER + "/videos";
	public static final String URL_CATALOGUES = GL_SERVER + "/catalogues/catalogues.php";
	public static final String URL_CATALOGUE_PAGES = GL_SERVER + "/catalogues/pages.php";
	public static final String URL_IMAGE_RESIZER = GL_SERVER + "/resizer/";
	public static final String URL_JEU_CONCOURS = GL_SERVER + "/jeu/mobile";

	// Itinéraire entre deux points (carte des magasins)
	public static final String GL_URL_DIRECTIONS = GL_SERVER + "/directions";
}
