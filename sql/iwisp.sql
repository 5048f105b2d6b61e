-- Schema of the iWISP Desktop database, for MySQL 8 and MariaDB.
-- It follows the DDL that the program itself holds (forzarVentas, forzarRecibos, forzarNotas,
-- forzarActualizacionWifi, ForzarColumnasUsuario, auxiliar_parque_sql, forzarMacAddress,
-- forzarVentaColumna, ActualizacionDatosRFID, ACTUALIZAR_DATOS.actualizarBaseDeDatos), so those
-- silent updates find everything in place. Load it with: bash scripts/db.sh

CREATE TABLE usuarios (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  usuario VARCHAR(60) NOT NULL UNIQUE,
  password VARCHAR(100) NOT NULL,
  rol INT NOT NULL DEFAULT 0 COMMENT '1 = Administrador, 0 = Cajero'
);

CREATE TABLE datosEmpresa (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombreWisp VARCHAR(120),
  cp VARCHAR(10),
  telefono VARCHAR(30),
  rfc VARCHAR(30),
  direccion VARCHAR(255)
);

CREATE TABLE paquetes (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  velocidad VARCHAR(50),
  precio DECIMAL(10,2) NOT NULL DEFAULT 0
);

CREATE TABLE serviciosplataforma (
  idPlataformas INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  descripcion VARCHAR(255),
  precio DECIMAL(10,2) NOT NULL DEFAULT 0
);

CREATE TABLE antenasap (
  idantenasAp INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  modelo VARCHAR(100),
  usuario VARCHAR(100)
);

CREATE TABLE zonas (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL
);

CREATE TABLE credenciales_microtik (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  ip VARCHAR(50) NOT NULL,
  username VARCHAR(100) NOT NULL,
  password VARCHAR(100),
  port INT NOT NULL DEFAULT 8728
);

CREATE TABLE clientes (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NOT NULL,
  telefono VARCHAR(30),
  direccion VARCHAR(255),
  id_paquete INT NULL,
  ip_cliente VARCHAR(50),
  dia_corte INT,
  estado VARCHAR(20) DEFAULT 'Activo',
  mac_address VARCHAR(255) NULL,
  doc_identificacion_nombre VARCHAR(255) NULL,
  id_antena_ap INT NULL,
  id_zona INT NULL,
  id_servicio_plataforma INT NULL,
  id_microtik INT NULL,
  tipo_conexion INT,
  uid_rfid VARCHAR(20) DEFAULT NULL,
  fecha_registro DATETIME DEFAULT CURRENT_TIMESTAMP,
  CONSTRAINT clientes_credenciales FOREIGN KEY (id_microtik) REFERENCES credenciales_microtik(id) ON DELETE SET NULL ON UPDATE CASCADE,
  CONSTRAINT clientes_ibfk_2 FOREIGN KEY (id_antena_ap) REFERENCES antenasap(idantenasAp) ON DELETE SET NULL,
  CONSTRAINT clientes_ibfk_3 FOREIGN KEY (id_servicio_plataforma) REFERENCES serviciosplataforma(idPlataformas) ON DELETE SET NULL,
  CONSTRAINT clientes_paquetes FOREIGN KEY (id_paquete) REFERENCES paquetes(id) ON DELETE SET NULL ON UPDATE CASCADE,
  CONSTRAINT clientes_zonas FOREIGN KEY (id_zona) REFERENCES zonas(id) ON DELETE SET NULL ON UPDATE CASCADE
);

CREATE TABLE datos_tecnicos_cliente (
  id INT NOT NULL AUTO_INCREMENT,
  id_cliente INT NOT NULL,
  wifi_ssid VARCHAR(100) DEFAULT NULL COMMENT 'Nombre de la red WiFi',
  wifi_password VARCHAR(100) DEFAULT NULL COMMENT 'Contraseña del WiFi',
  ip_lan_router VARCHAR(50) DEFAULT NULL COMMENT 'Puerta de enlace LAN del Router',
  acceso_remoto VARCHAR(100) DEFAULT NULL COMMENT 'Puerto o URL acceso remoto',
  fecha_actualizacion TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  UNIQUE KEY id_cliente_unique (id_cliente),
  CONSTRAINT fk_datos_tecnicos_cliente FOREIGN KEY (id_cliente) REFERENCES clientes (id) ON DELETE CASCADE ON UPDATE CASCADE
);

CREATE TABLE metodos_pago (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL UNIQUE,
  descripcion VARCHAR(255) NULL
);

INSERT INTO metodos_pago (nombre, descripcion) VALUES
  ('Efectivo', 'Cobro físico en caja'),
  ('Transferencia', 'Pago vía SPEI o banco'),
  ('Tarjeta', 'Cobro con terminal física');

CREATE TABLE pagos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  id_cliente INT,
  id_usuario INT NULL,
  nombre VARCHAR(150),
  monto DECIMAL(10,2) NOT NULL DEFAULT 0,
  descuento DOUBLE DEFAULT 0,
  fecha_pago DATETIME DEFAULT CURRENT_TIMESTAMP,
  metodo_pago VARCHAR(50) NOT NULL,
  cantidad DECIMAL(10,2),
  cambio DECIMAL(10,2),
  codigo_barras VARCHAR(100),
  proximo_pago DATE,
  CONSTRAINT fk_pagos_usuario FOREIGN KEY (id_usuario) REFERENCES usuarios(id) ON DELETE SET NULL
);

CREATE TABLE recibos (
  id_ticket INT AUTO_INCREMENT PRIMARY KEY,
  id_cliente INT,
  nombre_cliente VARCHAR(120),
  concepto VARCHAR(120),
  mes_anio VARCHAR(20),
  plan VARCHAR(80),
  mensualidad DECIMAL(10,2),
  streaming DECIMAL(10,2),
  descuento DECIMAL(10,2) DEFAULT 0.00,
  meses_pagados INT,
  efectivo DECIMAL(10,2),
  subtotal DECIMAL(10,2),
  total DECIMAL(10,2),
  codigo_verificacion VARCHAR(50),
  dia_corte VARCHAR(10),
  fecha_base DATE,
  fecha_pago DATE,
  hora_pago TIME,
  usuario_cajero VARCHAR(60),
  reconexion DECIMAL(10,2),
  nombre_empresa VARCHAR(120),
  direccion VARCHAR(255),
  telefono VARCHAR(30),
  rfc VARCHAR(30),
  cp VARCHAR(10),
  copia ENUM('CLIENTE','CAJERO','AMBOS') DEFAULT 'CLIENTE',
  estado ENUM('ACTIVO','ANULADO') DEFAULT 'ACTIVO',
  fecha_registro TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  metodo VARCHAR(50) NULL,
  servicios TEXT NULL
);

CREATE TABLE entradas_caja (
  id INT NOT NULL AUTO_INCREMENT,
  descripcion VARCHAR(255) NOT NULL,
  monto DECIMAL(10,2) NOT NULL,
  id_usuario INT NULL,
  fecha_entrada DATETIME DEFAULT CURRENT_TIMESTAMP,
  metodo_pago VARCHAR(50) NOT NULL,
  referencia VARCHAR(100) DEFAULT NULL,
  responsable VARCHAR(100) DEFAULT NULL,
  PRIMARY KEY (id),
  CONSTRAINT fk_entradas_usuario FOREIGN KEY (id_usuario) REFERENCES usuarios(id) ON DELETE SET NULL
);

CREATE TABLE egresos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  descripcion VARCHAR(255) NOT NULL,
  monto DECIMAL(10,2) NOT NULL,
  id_usuario INT NULL,
  fecha_egreso DATETIME DEFAULT CURRENT_TIMESTAMP,
  metodo_pago VARCHAR(50) NOT NULL,
  CONSTRAINT fk_egresos_usuario FOREIGN KEY (id_usuario) REFERENCES usuarios(id) ON DELETE SET NULL
);

CREATE TABLE cortes_caja (
  id INT AUTO_INCREMENT PRIMARY KEY,
  fecha_fin DATE NOT NULL,
  balance DECIMAL(10,2) NOT NULL DEFAULT 0
);

CREATE TABLE equipos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100),
  tipo VARCHAR(50),
  marca VARCHAR(50),
  modelo VARCHAR(100),
  mac VARCHAR(50),
  serial VARCHAR(100),
  direccion_ip VARCHAR(50) DEFAULT NULL COMMENT 'IP de Gestión del Dispositivo',
  estado VARCHAR(50),
  id_cliente INT,
  CONSTRAINT fk_equipos_cliente FOREIGN KEY (id_cliente) REFERENCES clientes(id) ON DELETE CASCADE
);

CREATE TABLE tickets (
  id INT AUTO_INCREMENT PRIMARY KEY,
  id_cliente INT,
  id_responsable INT NULL,
  categoria VARCHAR(100),
  descripcion TEXT,
  estado VARCHAR(30) DEFAULT 'Pendiente',
  fecha_creacion DATETIME DEFAULT CURRENT_TIMESTAMP,
  fecha_cierre DATETIME NULL,
  CONSTRAINT fk_tickets_cliente FOREIGN KEY (id_cliente) REFERENCES clientes(id) ON DELETE CASCADE,
  CONSTRAINT fk_tickets_responsable FOREIGN KEY (id_responsable) REFERENCES usuarios(id) ON DELETE SET NULL
);

CREATE TABLE categorias (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  descripcion VARCHAR(255)
);

CREATE TABLE proveedores (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NOT NULL,
  contacto VARCHAR(100),
  telefono VARCHAR(50),
  email VARCHAR(100),
  direccion VARCHAR(255),
  fecha_registro DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE productos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  codigo_barras VARCHAR(100) UNIQUE,
  nombre VARCHAR(150) NOT NULL,
  descripcion TEXT,
  id_categoria INT,
  id_proveedor INT,
  precio_compra DECIMAL(10,2) DEFAULT 0,
  precio_venta DECIMAL(10,2) NOT NULL,
  stock INT DEFAULT 0,
  stock_minimo INT DEFAULT 1,
  estado ENUM('Activo','Inactivo') DEFAULT 'Activo',
  fecha_registro DATETIME DEFAULT CURRENT_TIMESTAMP,
  FOREIGN KEY (id_categoria) REFERENCES categorias(id) ON DELETE SET NULL,
  FOREIGN KEY (id_proveedor) REFERENCES proveedores(id) ON DELETE SET NULL
);

CREATE TABLE ventas_manual (
  id INT AUTO_INCREMENT PRIMARY KEY,
  folio_venta VARCHAR(20),
  nombre VARCHAR(150) NOT NULL,
  descripcion VARCHAR(255),
  precio_unitario DECIMAL(10,2) NOT NULL DEFAULT 0,
  cantidad INT NOT NULL DEFAULT 1,
  total DECIMAL(10,2) NOT NULL DEFAULT 0,
  id_usuario INT NULL,
  recibido DECIMAL(10,2),
  cambio DECIMAL(10,2),
  metodo_pago VARCHAR(50) NOT NULL,
  codigo_barras VARCHAR(100),
  fecha_venta DATETIME DEFAULT CURRENT_TIMESTAMP,
  CONSTRAINT fk_ventas_usuario FOREIGN KEY (id_usuario) REFERENCES usuarios(id) ON DELETE SET NULL
);

DELIMITER $$
CREATE TRIGGER tr_bajar_stock
AFTER INSERT ON ventas_manual
FOR EACH ROW
BEGIN
    IF NEW.codigo_barras IS NOT NULL AND NEW.codigo_barras <> '' THEN
        UPDATE productos
        SET stock = GREATEST(stock - NEW.cantidad, 0)
        WHERE codigo_barras = NEW.codigo_barras;
    END IF;
END$$
DELIMITER ;

CREATE TABLE logs_acciones_red (
  id INT AUTO_INCREMENT PRIMARY KEY,
  id_cliente INT,
  ip_mikrotik VARCHAR(50),
  accion VARCHAR(50),
  resultado VARCHAR(50),
  mensaje TEXT,
  fecha DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- Demo limits of the offline licence check. No row is shipped: trial data is not part of the
-- schema.
CREATE TABLE limite_prueba (
  id INT AUTO_INCREMENT PRIMARY KEY,
  fecha_limite DATE NOT NULL,
  limite_clientes INT NOT NULL
);

-- The administrator who signs in first, password admin (kept as its hash, see NUCLEO.ClaveUsuario);
-- change the password from the users' screen.
INSERT INTO usuarios (nombre, usuario, password, rol) VALUES ('Administrador', 'admin',
  'pbkdf2$8tVF6hbyH7fO4+t5jd2Vww==$/XzPG3k8MN9QBiLLXD/F3GCtj7/8n9P/cu4w1SK/Aso=', 1);
