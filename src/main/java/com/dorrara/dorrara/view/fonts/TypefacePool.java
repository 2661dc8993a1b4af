/*
 * A single-instance pool that turns a font file name into a Typeface and caches each one that
 * loads, in a list searched linearly by name. getTypefaceFromAttributes reads the name from the
 * first Typeface styleable attribute and getTypefaceForMap takes it from a TypefaceMap entry; both
 * end in getTypefaceByName. A name that fails to load is never cached, so each later request for
 * it tries loading again before falling back.
 */
package com.dorrara.dorrara.view.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.partner.budgetbytes.R;

import java.util.ArrayList;
import java.util.List;

public enum  TypefacePool {
    INSTANCE;

    private List<TypefaceHolder> loadedTypefaces = new ArrayList<TypefaceHolder>();

    public Typeface getTypefaceFromAttributes( Context context, AttributeSet attrs, int defStyle ) {
        TypedArray attributeArray =  context.obtainStyledAttributes( attrs, R.styleable.Typeface, defStyle, 0 );
        String fileName = attributeArray.getString( 0 );
        // A missing attribute becomes an empty name so name.equals in getTypefaceByName has a
        // non-null receiver.
        fileName = fileName != null ? fileName : "";
        // Recycled only after the string is read, because a recycled TypedArray must not be used
        // again.
        attributeArray.recycle();

        return this.getTypefaceByName( fileName );
    }

    public Typeface getTypefaceForMap( TypefaceMap typefaceMap ) {
        return this.getTypefaceByName( typefaceMap.getFileName() );
    }

    public Typeface getTypefaceByName( String name ) {
        Typeface result = null;

        for ( TypefaceHolder holder : loadedTypefaces ) {
            if ( name.equals( holder.getName() ) ) {
            	result = holder.getTypeface();
                break;
            }
        }

        if ( result == null ) { // create new Typeface
            TypefaceHolder holder = new TypefaceHolder( name );
            if ( holder.isLoaded() ) { // created
                loadedTypefaces.add( holder );
                result = holder.getTypeface();

            } else {
                // A failed load falls back to the typeface named by the typeface_regular string
                // resource.
                // If that one fails too, the system default ends the fallback.
                String regular = DorraRaApplication.getInstance().getResources().getString( R.string.typeface_regular );
                // The equality check ends the recursion: if X.otf fails, the call retries with the
                // regular name; if that also fails, the name now equals regular and DEFAULT is
                // returned instead of recursing forever.
                result = name.equals( regular ) ? Typeface.DEFAULT : this.getTypefaceByName( regular );
            }
        }

        return result;
    }
    
}
