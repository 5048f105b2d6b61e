/*
 * Builds the licence text shown to users: a fixed text block with the software name inserted at
 * its three placeholders.
 */
package AUXILIARES;

/**
 * Holds only a static method, so it is called without creating an instance.
 */
public class LicenciaUso {

    /**
     * Returns the same text for the same name, building it fresh on each call.
     */
    public static String generarTextoLicencia(String nombreSoftware) {

        // A null, empty or whitespace-only name falls back to a fixed default. Any other value is
        // used as given, including any surrounding spaces.
        if (nombreSoftware == null || nombreSoftware.isBlank()) {
            nombreSoftware = "iWISP";
        }

        // In a Java text block, the shared leading indentation is removed, line endings become
        // "\n", and the text ends with a newline because the closing quotes sit on their own line.
        // formatted works like String.format, and all three %s placeholders get the same name. A
        // literal percent sign added to the text must be written as %% or formatted may throw.
        // Adding a fourth %s without adding a fourth argument throws a
        // MissingFormatArgumentException.
        return """
                LICENCIA DE USO – %s
                Fecha de última actualización: 16-02-2025

                1. DEFINICIÓN Y ALCANCE
                Este acuerdo de licencia (“Licencia”) regula el uso del software denominado %s
                (anteriormente conocido como SpiderNET o variantes relacionadas), desarrollado por
                Mario Ruiz Pérez (en adelante, “el Autor”).
                Al instalar, descargar, utilizar o acceder al Software, usted acepta cumplir
                con los términos y condiciones establecidos en esta Licencia.

                2. PERMISOS OTORGADOS
                Esta Licencia concede al usuario únicamente el derecho de:

                • Usar el Software con fines personales o profesionales, exclusivamente para
                  la gestión de redes y clientes bajo un esquema no redistribuible.

                • Instalar y ejecutar el Software en una o más máquinas, siempre que se
                  respeten los términos aquí descritos y la cantidad de instalaciones autorizadas
                  por la licencia adquirida.

                3. RESTRICCIONES
                Queda estrictamente prohibido:

                • Modificar, descompilar, desensamblar o realizar ingeniería inversa sobre
                  el Software, total o parcialmente.

                • Redistribuir, revender, sublicenciar o alquilar el Software, ya sea
                  modificado o en su forma original.

                • Comercializar el Software o cualquier producto derivado del mismo, directa
                  o indirectamente.

                • Usar el Software con fines maliciosos, ilícitos, fraudulentos o que vulneren
                  los derechos de terceros.

                • Apropiarse o eliminar la autoría y créditos del Software.

                Esta licencia es exclusivamente de uso. No transfiere ningún derecho de
                propiedad intelectual ni autorización para generar ingresos a partir del Software.

                4. RENUNCIA DE GARANTÍAS
                El Software se proporciona “tal cual”, sin garantías de ningún tipo, ya sean
                expresas o implícitas. El Autor no garantiza que el Software esté libre de
                errores o sea adecuado para un propósito específico. El uso del Software queda
                bajo la entera responsabilidad del usuario. En ningún caso el Autor será
                responsable por daños directos, indirectos, incidentales o consecuentes
                derivados del uso o imposibilidad de uso del Software.

                5. TERMINACIÓN
                Esta Licencia permanecerá vigente hasta que el usuario incumpla cualquiera de
                sus disposiciones. En tal caso, la Licencia se considerará automáticamente
                rescindida, y el usuario deberá cesar inmediatamente todo uso del Software.

                6. DISPOSICIONES FINALES
                Esta Licencia no concede derechos de marca, propiedad intelectual ni de
                distribución sobre %s.
                Para consultas, soporte técnico o solicitudes de permisos especiales, puede
                contactar al Autor vía correo electrónico: contacto@softwaredemo.example
                o al teléfono: +52 000 000 0000

                7. DETALLES:
                --------------------------------------------------------------
                Desarrollado por: Mario Ruiz Pérez

                Este software y todas sus mejoras, funciones adicionales o personalizaciones
                desarrolladas forman parte de la propiedad intelectual del autor.
                El pago por servicios o modificaciones no transfiere derechos de autor ni
                de propiedad sobre el código, solo otorga al cliente una licencia de uso
                limitada y no exclusiva.

                Queda PROHIBIDA su reventa, copia o distribución sin autorización expresa
                y por escrito del desarrollador.

                El logotipo, nombre comercial o marca del cliente son propiedad exclusiva
                del mismo y no forman parte de este software.

                Enlaces oficiales:
                - Página Web: https://softwaredemo.example/
                - Facebook: https://facebook.softwaredemo.example/
                - TikTok: https://tiktok.softwaredemo.example/

                2025 Mario Ruiz Pérez. Todos los derechos reservados.
                """.formatted(nombreSoftware, nombreSoftware, nombreSoftware);
    }
}
