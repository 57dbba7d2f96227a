package com.belbetro.moshengren.adapter;

class RemoveItemTask implements Runnable {

    final DeleteResponseHandler responseHandler;

    RemoveItemTask(DeleteResponseHandler handler){
        this.responseHandler = handler;
    }

    @Override
    public void run() {
        // Removes by the position captured at bind, then passes that position and the size after
        // removal. Removing index 2 of 5 items passes 2 and 4.
        responseHandler.confirmListener.clickListener.adapter.items.remove(responseHandler.confirmListener.clickListener.position);
        responseHandler.confirmListener.clickListener.adapter.notifyItemRemoved(responseHandler.confirmListener.clickListener.position);
        responseHandler.confirmListener.clickListener.adapter.notifyItemRangeChanged(responseHandler.confirmListener.clickListener.position, responseHandler.confirmListener.clickListener.adapter.items.size());
    }
}
