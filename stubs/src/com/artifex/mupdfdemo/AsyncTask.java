package com.artifex.mupdfdemo;

/**
 * Stand-in for the MuPDF viewer's copy of AsyncTask (outside code, not in this tree): that copy has
 * the platform class's API, so this stand-in is the platform class.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
