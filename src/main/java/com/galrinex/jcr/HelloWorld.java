/*
 * Session-scoped Seam component named helloWorld that holds an editable text value and an
 * authenticate action, which logs the injected identity's username, grants it the admin role and
 * reports success.
 */
package com.galrinex.jcr;

import org.jboss.seam.ScopeType;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Logger;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.annotations.Scope;
import org.jboss.seam.log.Log;
import org.jboss.seam.security.Identity;

@Scope(ScopeType.SESSION)
@Name("helloWorld")
public class HelloWorld {

   @Logger Log log;

   @In Identity identity;

   private String text;

   public String getText() {
     return text;
   }

   public void setText(String text) {
     this.text = text;
   }

   public boolean authenticate() {
     // #0 is Seam's positional placeholder, filled with the first argument after the format
     // string.
     log.info("authenticating #0", identity.getUsername());
     // every user is accepted and given the admin role
     identity.addRole("admin");

     return true;
   }
}
