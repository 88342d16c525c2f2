package com.telvozo.pos.config;

/** Settings of the Uber Eats orders (module.uber.eats). */
public class JPanelConfigUberEat extends JPanelConfigSettings {

    public JPanelConfigUberEat() {
        // Only the first two rows carry a fourth value, "yes" and "30". The last two rows have
        // none.
        super("Gestion Uber Eats", new String[][]{
            {"apply.uber.rate", "Appliquer le taux Uber Eats aux prix", "yes/no", "yes"},
            {"rate.ubereat", "Taux Uber Eats (%)", "number", "30"},
            {"research.uber.product.by.name", "Rechercher les produits Uber Eats par nom", "yes/no"},
            {"uber.dev.mode", "Mode test Uber Eats", "yes/no"}});
    }
}
