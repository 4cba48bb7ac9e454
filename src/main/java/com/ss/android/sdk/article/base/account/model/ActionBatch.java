package com.ss.android.sdk.article.base.account.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Several item actions sent in one go; the handler gets them back together.
 */
public class ActionBatch {
    public final List<ActionRequest> requests = new ArrayList<>();
}
