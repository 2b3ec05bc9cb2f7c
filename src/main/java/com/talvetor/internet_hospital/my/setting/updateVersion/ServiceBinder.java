/*
 * Concrete DownloadServiceStub that forwards each register and unregister call to the callbacks
 * collection held by the NewVersionDownloadService it was built with.
 */
package com.talvetor.internet_hospital.my.setting.updateVersion;

class ServiceBinder extends DownloadServiceStub {

    final NewVersionDownloadService service;

    ServiceBinder(NewVersionDownloadService service) {

        this.service = service;

    }

    @Override
    public void unregister(DownloadCallback callback) {

        service.callbacks.unregister(callback);

    }

    @Override
    public void register(DownloadCallback callback) {

        service.callbacks.register(callback);

    }

}
