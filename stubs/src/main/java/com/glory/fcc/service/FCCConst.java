// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public): constants of the machine.
package com.glory.fcc.service;

public class FCCConst {

    /** Status text of the machine, indexed by status code. */
    public static final String[] STATUS_STRING = {
        "Initialisation", "En attente", "Comptage de l'argent", "Rendu de la monnaie", "En attente du retrait de l'argent",
        "En attente du retrait de l'argent rejeté", "Réinitialisation", "Annulation", "Calcul des montants",
        "Annulation du dépôt", "Collecte", "Erreur", "Téléchargement", "Lecture du journal", "En attente de remplissage",
        "Comptage du remplissage", "Déverrouillage", "En attente d'inventaire", "Montant fixé", "Retrait du coffre"
    };
}
