/*
 * Empty abstract base that ties AppFragment to an AppActivity subtype for subclasses.
 */
package com.lorvotra.hallui.main;

import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;

public abstract class DcBarFragments<A extends AppActivity> extends AppFragment<A> {

}
