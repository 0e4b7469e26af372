// Stand-in for Fresco's drawee hierarchy, a type only.
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {
}
