/*
 * Holds a form view, a form plug-in and a before-operation event together. An instance is made
 * only through build() and filled by chained setters, each of which returns the same instance.
 */
package kd.tsc.tso.formplugin.web.offer.infopage.model;

import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.IFormPlugin;

/**
 * Carries the view, the plug-in and the operation event of one offer bill page action to a shared
 * (static) handler.
 */
public class OfferBillModel {

    private IFormView formView;

    private IFormPlugin formPlugin;

    private BeforeDoOperationEventArgs operationEventArgs;

    /**
     * Private, so build() is the only way to get an instance.
     */
    private OfferBillModel() {
    }

    public static OfferBillModel build() {
        return new OfferBillModel();
    }

    public IFormView getFormView() {
        return formView;
    }

    /**
     * Returns this so that calls chain, as in build().setFormView(view).setFormPlugin(plugin). A
     * field that is never set stays null.
     */
    public OfferBillModel setFormView(IFormView formView) {
        this.formView = formView;
        return this;
    }

    public IFormPlugin getFormPlugin() {
        return formPlugin;
    }

    public OfferBillModel setFormPlugin(IFormPlugin formPlugin) {
        this.formPlugin = formPlugin;
        return this;
    }

    public BeforeDoOperationEventArgs getOperationEventArgs() {
        return operationEventArgs;
    }

    public OfferBillModel setOperationEventArgs(BeforeDoOperationEventArgs operationEventArgs) {
        this.operationEventArgs = operationEventArgs;
        return this;
    }
}
