package com.telvozo.pos.config;

/** Settings of the online-ordering site (online.enabled and suivi.online.order). */
public class JPanelConfigSite extends JPanelConfigSettings {

    public JPanelConfigSite() {
        // Each row gives a property key, the French label shown for it and its editor type, "text"
        // or "yes/no". None of these rows has a fourth value, unlike the Uber Eats rows. The three
        // ticket sites each pair with a description key.
        super("Gestion site", new String[][]{
            {"online.order.host.name", "Adresse du site de commande", "text"},
            {"online.id", "Identifiant du serveur en ligne", "text"},
            {"id.site.orders", "Identifiant du site des commandes", "text"},
            {"auto.accept.online.order", "Accepter automatiquement les commandes en ligne", "yes/no"},
            {"sound.notification.online.order", "Son à l'arrivée d'une commande en ligne", "yes/no"},
            {"hide.name.categories.web", "Masquer le nom des catégories sur le site", "yes/no"},
            {"hide.name.sub.categories.web", "Masquer le nom des sous-catégories sur le site", "yes/no"},
            {"hide.name.products.web", "Masquer le nom des produits sur le site", "yes/no"},
            {"hide.name.options.web", "Masquer le nom des options sur le site", "yes/no"},
            {"ticket.site1", "Site 1 sur le ticket", "text"},
            {"description.ticket.site1", "Description du site 1", "text"},
            {"ticket.site2", "Site 2 sur le ticket", "text"},
            {"description.ticket.site2", "Description du site 2", "text"},
            {"ticket.site3", "Site 3 sur le ticket", "text"},
            {"description.ticket.site3", "Description du site 3", "text"}});
    }
}
